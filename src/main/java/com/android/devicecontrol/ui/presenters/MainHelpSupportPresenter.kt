/*
 * Turns clicks on help-screen cards into view actions, branching on the card's type, category and
 * info fields. Easy-access cards are either selected locally or first saved through the repository
 * singleton. Video cards open a player, and category-5 cards open device info or settings. Every
 * other card fetches a pairing code before an info dialog is shown. Repository callbacks switch to
 * the main dispatcher before touching the view, which setView must have supplied beforehand.
 */
package com.android.devicecontrol.ui.presenters

import android.util.Log
import com.android.devicecontrol.repository.IRepositoryResponse
import com.android.devicecontrol.repository.Repository
import com.android.devicecontrol.ui.helpscreen.CardListRow
import com.android.devicecontrol.ui.helpscreen.MainHelpAndSupportContract
import com.android.devicecontrol.ui.models.Card
import com.android.devicecontrol.ui.videosection.MediaMetaData
import com.brimevia.services.data.model.ApiError
import com.brimevia.services.newapiretrofit.models.Device
import com.brimevia.services.newapiretrofit.models.ReleaseData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainHelpSupportPresenter: MainHelpAndSupportContract.IMainHelpSupportPresenter {
    /**
     * Whatever thread the repository calls back on, launching here runs the view updates on the
     * main dispatcher.
     */
    private val scopeMain = CoroutineScope(Dispatchers.Main)
    /**
     * Stays null until setView is called; every later use is forced with !!.
     */
    private var view : MainHelpAndSupportContract.IMainHelpSupportView? = null

    override fun setView(view: MainHelpAndSupportContract.IMainHelpSupportView) {
        this.view = view
    }

    override fun onCardItemClicked(
        card: Card,
        row: CardListRow,
        releaseCycleLabel: String,
    ) {
        // For example, cardType 1 selects an easy-access entry, 2 plays a video, and any other
        // value such as 0 falls through to the category checks.
        when(card.cardType) {
            1 -> {
                // id -1 marks an entry that is only selected locally
                if (card.id == -1) {
                    selectInUI(card, row)
                }
                else selectItem(card, row)
            }
            2 -> {
                val metaData = MediaMetaData()
                metaData.mediaSourcePath = card.source
                metaData.mediaTitle = card.title
                // setView must have been called before any card click, or the view!! calls throw.
                view!!.showVideoScreen(metaData)
            }
            else -> {
                // For example, category 5 with cardInfo 8 opens device info, and category 5 with
                // cardInfo 3 opens settings. Any other category, such as 4, requests a pairing
                // code.
                if(card.category == 5) {
                    if(card.cardInfo == 8)
                        view!!.showDeviceInfo(card, releaseCycleLabel)
                    else
                        view!!.showSettingsMenu(card, releaseCycleLabel)
                } else {
                    loadPairingCode(card)
                }
            }
        }
    }

    /**
     * Selects the row immediately with an empty Device, without a repository round trip.
     */
    private fun selectInUI(item: Card, row: CardListRow){
        val data = ReleaseData()
        val device = Device()
        data.releaseCycleLabel = item.title
        view!!.selectEasyAccessItem(row,device)
    }

    private fun selectItem(item: Card, row: CardListRow) {
        Log.i("Test", "Easy id: ${item.id}")
        val data = ReleaseData()
        // The card id is sent as the release cycle to store.
        data.releaseCycle = item.id
        Repository.getInstance().putEasyAccessItem(
            data,
            object: IRepositoryResponse{
                override fun onSuccess(response: Any) {
                    // The device handed to the view takes its cycle and label from the
                    // repository's reply, not from the card; a reply of another type makes this
                    // cast throw.
                    val responseData = response as ReleaseData
                    val device = Device()
                    device.releaseCycle = responseData.releaseCycle
                    device.releaseCycleLabel = responseData.releaseCycleLabel
                    scopeMain.launch {
                        view!!.selectEasyAccessItem(
                            row,
                            device
                        )
                    }
                }

                override fun onError(error: ApiError?) {
                    scopeMain.launch {
                        // A missing error gets the generic info message, while any ApiError is
                        // reported as a network problem.
                        when(error){
                            null -> {
                                view!!.showInfoMessage()
                            }
                            else -> {
                                view!!.showNoNetworkMessage()
                            }
                        }
                    }
                }
            }
        )
    }
    private fun loadPairingCode(clickedCard: Card) {
        Repository.getInstance().getPairingCode(object: IRepositoryResponse{
            override fun onSuccess(response: Any) {
                scopeMain.launch {
                    // The card itself is mutated, so the dialog reads the code from it.
                    clickedCard.pairedCode = response as String
                    view!!.showInfoDialog(clickedCard)
                }
            }

            override fun onError(error: ApiError?) {
                scopeMain.launch {
                    // On failure the code is blanked, so the dialog still opens.
                    clickedCard.pairedCode = ""
                    view!!.showInfoDialog(clickedCard)
                }
            }
        })
    }
    companion object {
        private const val TAG = "MainHelpSupportPresenter"
    }

}
