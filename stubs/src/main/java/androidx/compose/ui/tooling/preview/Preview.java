/*
 * Stand-in for androidx.compose.ui.tooling.preview.Preview (ui-tooling-preview, which Maven Central
 * does not serve). It marks a composable that an IDE renders as a preview; the app only carries the
 * annotation, so it holds just the parameters the app's previews set.
 */
package androidx.compose.ui.tooling.preview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Preview {
    String device() default "";

    int widthDp() default -1;

    boolean showBackground() default false;

    boolean showSystemUi() default false;
}
