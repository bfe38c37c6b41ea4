/*
 * Callback pair: an untyped success payload, or an ApiError on failure.
 */
package com.android.devicecontrol.repository;

import com.brimevia.services.data.model.ApiError;

public interface IRepositoryResponse {
    void onSuccess(Object object);
    void onError(ApiError error);
}
