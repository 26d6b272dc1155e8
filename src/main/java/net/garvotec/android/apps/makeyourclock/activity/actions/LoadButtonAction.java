/*
 * Handles the load button by listing stored design names in a dialog and, when one is tapped,
 * rebuilding the editor's element group from that design's stored JSON. Control runs from onClick
 * through displayListOfDesigns, which calls back with the tapped name, into
 * loadTemplateIntoEditor. That method demarshals the JSON, installs the group in the editor, then
 * notifies the background listener and the optional just-loaded listener. The document-name
 * listener hears the new name before loading starts, and the element-group listener gets the
 * returned group last. Both helpers are static and take every input as an argument, so they use no
 * state of an instance.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import java.util.Set;

import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;
import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.callbacks.OnDocumentNameChangedListener;
import net.garvotec.android.apps.makeyourclock.editor.callbacks.OnEditorBackgroundChangedListener;
import net.garvotec.android.apps.makeyourclock.editor.callbacks.OnElementGroupLoadedListener;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;
import net.garvotec.android.apps.makeyourclock.utils.DesignFilteringUtils;

public class LoadButtonAction implements View.OnClickListener {
    private Editor editor;
    private Context context;
    private OnDocumentNameChangedListener onDocumentNameChangedListener;
    private OnElementGroupLoadedListener onElementGroupLoadedListener;
    private OnEditorBackgroundChangedListener onEditorBackgroundChangedListener;
    /**
     * May be null, because loadTemplateIntoEditor checks it before calling it, unlike the other
     * listeners.
     */
    private final LoadButtonAction.ElementGroupJustLoadedListener elementGroupJustLoadedListener;
    private JSONsCache.JSONsSource jsonsSource;

    /**
     * Fired once a group has been installed in the editor, before loadTemplateIntoEditor returns
     * it.
     */
    public static interface ElementGroupJustLoadedListener {

        void elementGroupJustLoaded(ElementsGroup elementsGroup);
    }

    public LoadButtonAction(Context context, Editor editor, JSONsCache.JSONsSource jsonsSource,
                            OnDocumentNameChangedListener onDocumentNameChangedListener,
                            OnElementGroupLoadedListener onElementGroupLoadedListener,
                            OnEditorBackgroundChangedListener onEditorBackgroundChangedListener,
                            ElementGroupJustLoadedListener elementGroupJustLoadedListener) {
        this.editor = editor;
        this.context = context;
        this.jsonsSource = jsonsSource;
        this.onDocumentNameChangedListener = onDocumentNameChangedListener;
        this.onElementGroupLoadedListener = onElementGroupLoadedListener;
        this.onEditorBackgroundChangedListener = onEditorBackgroundChangedListener;
        this.elementGroupJustLoadedListener = elementGroupJustLoadedListener;
    }

    @Override
    public void onClick(View view) {
        // The selection is handled later, when the user taps a row, not during this click.
        displayListOfDesigns(context, jsonsSource, R.string.editor_dialog_title_load, new DesignSelectedListener() {
            @Override
            public void designSelected(String designName) {
                onDocumentNameChangedListener.documentNameChanged(designName);
                // The name is reported first, then the group returned by loadTemplateIntoEditor,
                // which has already installed it in the editor by then.
                onElementGroupLoadedListener.elementGroupChanged(loadTemplateIntoEditor(jsonsSource, designName, editor, onEditorBackgroundChangedListener, elementGroupJustLoadedListener, context));
            }
        });
    }

    static void displayListOfDesigns(Context context, JSONsCache.JSONsSource jsonsSource, int titleStringResId, DesignSelectedListener designSelectedListener) {
        // The null argument is passed straight to the filter, and the set's iteration order
        // decides the row order in the dialog.
        final Set<String> keys = DesignFilteringUtils.filterDesigns(jsonsSource, null);
        // Copied into an array because setItems takes an array, and the tapped position must index
        // back into the same labels.
        final String[] items = new String[keys.size()];
        int i = 0;
        for (String s : keys) {
            items[i++] = s;
        }
        final DesignSelectedListener finalDesignSelectedListener = designSelectedListener;
        DialogInterface.OnClickListener dialogInterfaceListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // item is the position of the tapped row, so it picks the name shown on that row.
                String key = items[item];
                finalDesignSelectedListener.designSelected(key);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(titleStringResId));
        builder.setItems(items, dialogInterfaceListener);
        AlertDialog alert = builder.create();
        alert.show();
    }

    interface DesignSelectedListener {
        void designSelected(String designName);
    }

    public static ElementsGroup loadTemplateIntoEditor(JSONsCache.JSONsSource sharedPreferences, String key, Editor editor, OnEditorBackgroundChangedListener onEditorBackgroundChangedListener, LoadButtonAction.ElementGroupJustLoadedListener elementsGroupJustLoadedListener, Context context) {
        ElementsGroup elementsGroup = new ElementsGroup();

        // Context and resources are attached only after demarshalling, so demarshall runs without
        // them.
        elementsGroup.demarshall(sharedPreferences.getJSONObject(key));
        elementsGroup.setContext(context);
        elementsGroup.setResources(context.getResources());

        // The group is installed before any listener fires, so listeners see the editor already
        // holding it.
        editor.setElements(elementsGroup);

        // Called without a null check, so this listener must be supplied, and it receives the
        // background stored in the design.
        onEditorBackgroundChangedListener.newEditorBackgroundSet(elementsGroup.getEditorBackground());
        if (elementsGroupJustLoadedListener != null) {
            elementsGroupJustLoadedListener.elementGroupJustLoaded(elementsGroup);
        }
        return elementsGroup;
    }
}
