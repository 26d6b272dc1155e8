package net.garvotec.android.apps.makeyourclock.activity.webgallery;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.commonsware.cwac.adapter.AdapterWrapper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps an adapter and appends one pending row while keepOnAppending is true. Displaying that row
 * starts a single background load.
 */
public abstract class EndlessAdapter extends AdapterWrapper {

    private View pendingView = null;

    /**
     * Atomic because it is set in doInBackground on a worker thread and read on the UI thread.
     */
    private AtomicBoolean keepOnAppending = new AtomicBoolean(true);

    private int pendingResource = -1;

    private Context context;

    public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
        super(wrapped);
        this.context = context;
        this.pendingResource = pendingResource;
    }

    public EndlessAdapter(ListAdapter wrapped) {
        super(wrapped);
    }

    @Override
    public int getCount() {
        // While appending, the count is one more than the wrapped adapter's. Example: 20 items
        // give 21 rows, and index 20 is the pending row.
        return (keepOnAppending.get() ? super.getCount() + 1 : super.getCount());
    }

    @Override
    public int getItemViewType(int position) {
        // The pending row uses IGNORE_ITEM_VIEW_TYPE, so ListView never recycles it into a regular
        // row.
        return (position == getWrappedAdapter().getCount() ? IGNORE_ITEM_VIEW_TYPE : super
                .getItemViewType(position));
    }

    @Override
    public int getViewTypeCount() {
        return (super.getViewTypeCount() + 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null pendingView marks a load in flight. Later calls for the last row reuse it
        // without starting another task.
        if (position == super.getCount() && keepOnAppending.get()) {
            if (pendingView == null) {
                pendingView = getPendingView(parent);
                new AppendTask().execute();
            }

            return (pendingView);
        }

        return (super.getView(position, convertView, parent));
    }

    /**
     * Called when cacheInBackground() throws an exception. Subclasses can
     * elect to retry the cacheInBackground() call or do whatever else might
     * be appropriate.
     * 
     * @param pendingView
     *            the View representing the pending row
     * @param ex
     *            the Exception that triggered the problem
     * @return whether to try repeating cacheInBackground()
     */
    protected boolean onException(View pendingView, Exception ex) {
        Log.e("EndlessAdapter", "Exception in cacheInBackground()", ex);

        return (false);
    }

    protected abstract boolean cacheInBackground() throws Exception;

    protected abstract void appendCachedData();

    /**
     * Inflates the View to be returned when a new batch of data is being
     * retrieved. Default implementation inflates the pending View resource
     * supplied via the constructor.
     * 
     * @param parent
     *            passed to LayoutInflater.inflate() as the ViewGroup
     * @return the pending row View
     */
    protected View getPendingView(ViewGroup parent) {
        // Reached when the one-argument constructor was used and getPendingView was not
        // overridden.
        if (context == null) {
            throw new RuntimeException(
                    "You must either override getPendingView()"
                            + " or supply a pending View resource via the constructor");
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Not attached to the parent; the ListView adds the row itself.
        return (inflater.inflate(pendingResource, parent, false));
    }

    protected Context getContext() {
        return context;
    }

    class AppendTask extends AsyncTask<Void, Void, Exception> {
        @Override
        protected Exception doInBackground(Void... params) {
            Exception result = null;

            try {
                // A false return drops the pending row and ends appending.
                keepOnAppending.set(cacheInBackground());
            } catch (Exception e) {
                result = e;
            }

            return (result);
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (e == null) {
                appendCachedData();
            } else {
                // The return value decides whether the pending row stays and loading retries when
                // it is shown again. The default returns false, which stops appending.
                keepOnAppending.set(onException(pendingView, e));
            }

            // Cleared so the next display of the pending row starts a new task.
            pendingView = null;
            notifyDataSetChanged();
        }

    }
}
