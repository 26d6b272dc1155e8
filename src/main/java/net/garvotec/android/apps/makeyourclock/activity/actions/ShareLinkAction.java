/*
 * Builds a web link to a published design from its numeric id and offers it, together with the
 * design name, through a plain-text send chooser.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.makeyourclock.utils.IdConverter;

public class ShareLinkAction implements View.OnClickListener {
    private Context context;
    private DesignInfoGetter designInfoGetter;
    private Resources resources;

    public ShareLinkAction(final Context context, final DesignInfoGetter designInfoGetter) {
        this.context = context;
        this.designInfoGetter = designInfoGetter;
        this.resources = context.getResources();
    }

    @Override
    public void onClick(final View view) {
        final long internetId = designInfoGetter.getDesignId();
        // IdConverter.long2string turns the id into the link's path segment. The name and the link
        // then fill the resource template in that order, so the template's first placeholder gets
        // the name and the second gets the link.
        final String designUrl
                = "http://gallery.designs.example/" + IdConverter.long2string(internetId);
        final String shareUrl = resources.getString(R.string.share_item_url_template,
                designInfoGetter.getDesignName(), designUrl
        );
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                resources.getString(R.string.share_item_url_subject,
                        designInfoGetter.getDesignName()
                )
        );
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        context.startActivity(Intent.createChooser(
                sendIntent,
                resources.getString(R.string.share_item_chooser_title))
        );
    }

    /**
     * Supplies the name and the numeric id, both read on each click, so the link reflects the
     * values at click time.
     */
    public interface DesignInfoGetter {
        String getDesignName();

        long getDesignId();
    }
}
