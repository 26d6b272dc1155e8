/*
 * Plain FrameLayout subclass; its one constructor only hands the context to FrameLayout and adds
 * no views.
 */
package net.garvotec.android.commons.ads;

import android.content.Context;
import android.widget.FrameLayout;

@SuppressWarnings("UnusedDeclaration")
public class MyAddView extends FrameLayout {

    public MyAddView(Context context) {
        super(context);
    }

    private void initAdds() {
    }
}
