/*
 * Edits a single design held by the Editor view. The screen restores it across recreation as JSON
 * and keeps the size and background spinners in step with it through elementGroupJustLoaded.
 * Commands on whole designs go to action classes that share the "Editor" design store and call
 * back through the listener interfaces this activity implements. The style dialog builds its
 * entries from the interfaces the selected element implements. Each entry opens a small picker for
 * a list, a number or a colour, writes the value and refreshes the editor. Recently used colours
 * are kept in ConfigHelper, capped at RECENT_COLORS.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.activity.actions.AddButtonAction;
import net.garvotec.android.apps.makeyourclock.activity.actions.BackupAction;
import net.garvotec.android.apps.makeyourclock.activity.actions.DeleteButtonAction;
import net.garvotec.android.apps.makeyourclock.activity.actions.EditPropertiesAction;
import net.garvotec.android.apps.makeyourclock.activity.actions.LoadButtonAction;
import net.garvotec.android.apps.makeyourclock.activity.actions.MyDesignsAction;
import net.garvotec.android.apps.makeyourclock.activity.actions.NewButtonAction;
import net.garvotec.android.apps.makeyourclock.activity.actions.ObjectDeleteButtonAction;
import net.garvotec.android.apps.makeyourclock.activity.actions.PickElementAction;
import net.garvotec.android.apps.makeyourclock.activity.actions.RestoreAction;
import net.garvotec.android.apps.makeyourclock.activity.actions.SaveButtonAction;
import net.garvotec.android.apps.makeyourclock.activity.actions.SendDesignByEmailAction;
import net.garvotec.android.apps.makeyourclock.activity.actions.ShareActivityAction;
import net.garvotec.android.apps.makeyourclock.activity.interfaces.OnDesignSavedCallback;
import net.garvotec.android.apps.makeyourclock.activity.interfaces.WidgetSizeGetter;
import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;
import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.callbacks.DocumentNameGetter;
import net.garvotec.android.apps.makeyourclock.editor.callbacks.OnDocumentNameChangedListener;
import net.garvotec.android.apps.makeyourclock.editor.callbacks.OnEditorBackgroundChangedListener;
import net.garvotec.android.apps.makeyourclock.editor.callbacks.OnElementGroupLoadedListener;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;
import net.garvotec.android.apps.makeyourclock.editor.elements.RotatableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ColorCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.LineWidthCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.RectangleBackgroundCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.SecondColorCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ShadowCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.ShapeBackgroundCapableElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.interfaces.TextOptionsCapableElement;
import net.garvotec.android.apps.makeyourclock.model.enums.EditorBackground;
import net.garvotec.android.apps.makeyourclock.model.enums.FontFaces;
import net.garvotec.android.apps.makeyourclock.model.enums.FormattingCapabilities;
import net.garvotec.android.apps.makeyourclock.model.enums.NumberFormatting;
import net.garvotec.android.apps.makeyourclock.model.enums.RectangleBackground;
import net.garvotec.android.apps.makeyourclock.model.enums.ShapeBackground;
import net.garvotec.android.apps.makeyourclock.model.enums.StringFormatting;
import net.garvotec.android.apps.makeyourclock.model.enums.WidgetSize;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.SpinnerEnumDataUtils;
import net.garvotec.android.apps.makeyourclock.utils.TabletEditionConfig;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The design editor: the design being edited, its widget size and editor background, and a button
 * for each command on designs and on their elements.
 */
public class EditorActivity extends BaseFragmentActivity implements DocumentNameGetter, OnDocumentNameChangedListener,
        OnElementGroupLoadedListener, OnEditorBackgroundChangedListener, WidgetSizeGetter, OnDesignSavedCallback {

    /**
     * Bundle keys for the design's JSON and its name in the saved instance state.
     */
    private static final String STATE_DESIGN = "design";
    private static final String STATE_NAME = "name";
    /**
     * Cap on how many colour codes the recent list keeps.
     */
    private static final int RECENT_COLORS = 8;

    private Editor editor;
    private String documentName;
    /**
     * Sizes offered by this edition; the size spinner's positions index this array.
     */
    private WidgetSize[] widgetSizes;
    private Spinner widgetSizeSpinner;
    private Spinner backgroundSpinner;

    /**
     * The store of the user's designs, by name.
     */
    public static JSONsCache.JSONsSource createSharedPreferences(Context context) {
        // Every screen gets its designs through this one cached source named "Editor", so they all
        // see the same store.
        return JSONsCache.getInstance().getSharedPreferencesFromCache(context, "Editor");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor);
        editor = (Editor) findViewById(R.id.editor);
        final JSONsCache.JSONsSource designs = createSharedPreferences(this);

        widgetSizes = TabletEditionConfig.widgetSizes(getApplication());
        widgetSizeSpinner = (Spinner) findViewById(R.id.editor_widget_size);
        widgetSizeSpinner.setAdapter(SpinnerEnumDataUtils.createSpinnerAdapter(this, widgetSizes));
        // Preselects the tallest size that suits the device. When that size is not offered,
        // indexOf gives -1 and the first entry is used.
        widgetSizeSpinner.setSelection(Math.max(0, SpinnerEnumDataUtils.indexOf(widgetSizes, WidgetSize.getMaxHeightForDevice(this))));
        backgroundSpinner = (Spinner) findViewById(R.id.editor_background);
        backgroundSpinner.setAdapter(SpinnerEnumDataUtils.createSpinnerAdapter(this, EditorBackground.values()));

        final ElementsGroup design = new ElementsGroup();
        String name = null;
        // After recreation the design comes back from its saved JSON together with its name. A
        // fresh start, or JSON that fails to parse, gives an empty design at the spinner's size.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_DESIGN)) {
            try {
                design.demarshall(new JSONObject(savedInstanceState.getString(STATE_DESIGN)));
                name = savedInstanceState.getString(STATE_NAME);
            } catch (JSONException e) {
                design.setWidgetSize(getWidgetSize());
            }
        } else {
            design.setWidgetSize(getWidgetSize());
        }
        // The design goes into the editor first, then the spinners and background follow it, and
        // finally the title shows its name, or the unsaved title when the name is null.
        editor.setElements(design);
        elementGroupJustLoaded(design);
        documentNameChanged(name);

        widgetSizeSpinner.setOnItemSelectedListener(new OnSelected() {
            @Override
            void selected(int position) {
                // The chosen size is written into the design itself, so it is saved and shared
                // with it.
                editor.getElements().setWidgetSize(widgetSizes[position]);
                editor.invalidate();
            }
        });
        backgroundSpinner.setOnItemSelectedListener(new OnSelected() {
            @Override
            void selected(int position) {
                editor.getElements().setEditorBackground(EditorBackground.values()[position]);
                // The background is stored in the design and also drawn behind the editor straight
                // away.
                newEditorBackgroundSet(EditorBackground.values()[position]);
            }
        });

        // The same activity is passed in for several roles: name getter, name-change listener,
        // group listener, size getter and save callback.
        findViewById(R.id.editor_new).setOnClickListener(new NewButtonAction(this, editor, this, this, this));
        findViewById(R.id.editor_load).setOnClickListener(new LoadButtonAction(this, editor, designs, this, this, this, null));
        findViewById(R.id.editor_save).setOnClickListener(new SaveButtonAction(this, editor, designs, this, this, this));
        findViewById(R.id.editor_delete).setOnClickListener(new DeleteButtonAction(this, editor, designs, this, this));
        findViewById(R.id.editor_backup).setOnClickListener(new BackupAction(this, designs));
        findViewById(R.id.editor_restore).setOnClickListener(new RestoreAction(this, designs));
        findViewById(R.id.editor_send).setOnClickListener(new SendDesignByEmailAction(this, designs));
        // Started for a result; the matching request code 913 is handled in onActivityResult.
        findViewById(R.id.editor_share).setOnClickListener(new ShareActivityAction(this, editor, this));
        findViewById(R.id.editor_my_designs).setOnClickListener(new MyDesignsAction(this));
        findViewById(R.id.editor_add).setOnClickListener(new AddButtonAction(this, editor));
        findViewById(R.id.editor_edit).setOnClickListener(new EditPropertiesAction(this, editor));
        findViewById(R.id.editor_pick).setOnClickListener(new PickElementAction(this, editor));
        findViewById(R.id.editor_remove).setOnClickListener(new ObjectDeleteButtonAction(this, editor));
        findViewById(R.id.editor_style).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStyleDialog();
            }
        });
    }

    /**
     * After a share (request 913 of ShareActivityAction), the design carries the gallery id and
     * description that were stored with it, so the next share updates the same gallery design.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 913 && resultCode == RESULT_OK) {
            // Reads the stored JSON under the current name. A missing id becomes 0 and a missing
            // description becomes "".
            final JSONObject shared = createSharedPreferences(this).getJSONObject(documentName);
            editor.getElements().setInternetId(shared.optInt(ElementsGroup.JSON_INTERNET_ID, 0));
            editor.getElements().setDescription(shared.optString(ElementsGroup.JSON_DESCRIPTION, ""));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole design is serialised, so unsaved edits survive the activity being recreated.
        outState.putString(STATE_DESIGN, editor.getElements().marshall().toString());
        outState.putString(STATE_NAME, documentName);
    }

    @Override
    public String getDocumentName() {
        return documentName;
    }

    @Override
    public void documentNameChanged(String documentName) {
        this.documentName = documentName;
        // A null name means the design is unsaved.
        setTitle(documentName != null ? documentName : getString(R.string.editor_unsaved_design));
    }

    /**
     * The controls follow the design now in the editor, a new one as a loaded one.
     */
    @Override
    public void elementGroupChanged(ElementsGroup elementsGroup) {
        elementGroupJustLoaded(elementsGroup);
        // A redraw is needed because the design was replaced without going through the spinners.
        editor.invalidate();
    }

    /**
     * A design loaded shows its size and editor background; a loaded design comes here through
     * elementGroupChanged.
     */
    public void elementGroupJustLoaded(ElementsGroup elementsGroup) {
        final int sizeIndex = SpinnerEnumDataUtils.indexOf(widgetSizes, elementsGroup.getWidgetSize());
        // A size this edition does not offer leaves the spinner where it was.
        if (sizeIndex >= 0) {
            widgetSizeSpinner.setSelection(sizeIndex);
        }
        // The ordinal works as a spinner position because the adapter was built from
        // EditorBackground.values() in the same order.
        backgroundSpinner.setSelection(elementsGroup.getEditorBackground().ordinal());
        newEditorBackgroundSet(elementsGroup.getEditorBackground());
    }

    @Override
    public void newEditorBackgroundSet(EditorBackground editorBackground) {
        editor.setBackgroundResource(editorBackground.getDrawableId());
    }

    @Override
    public WidgetSize getWidgetSize() {
        // The spinner position indexes widgetSizes, the same array the adapter was built from.
        return widgetSizes[widgetSizeSpinner.getSelectedItemPosition()];
    }

    /**
     * Widgets showing the saved design show it anew.
     */
    @Override
    public void designSaved(JSONsCache.JSONsSource jsonsSource, String documentName, JSONObject json) {
        // Every placed widget is redrawn, not only those that show the saved design.
        MakeYourClockApp.updateAllWidgets(this);
    }

    /**
     * Offers the settings of the selected element that its kind has, or the design's background
     * colour when none is selected.
     */
    void showStyleDialog() {
        final Element element = editor.getSelectedElement();
        final List<String> labels = new ArrayList<String>();
        // Kept in step with labels: the dialog index "which" picks the action at the same
        // position.
        final List<Runnable> choices = new ArrayList<Runnable>();
        if (element == null) {
            labels.add(getString(R.string.editor_background_color));
            choices.add(new Runnable() {
                public void run() {
                    chooseColor(editor.getElements().getBackgroundColor(), new ColorSetter() {
                        void set(int color) {
                            editor.getElements().setBackgroundColor(color);
                        }
                    });
                }
            });
        } else {
            // With an element selected, the entries depend on its kind; the design's background
            // colour is not offered.
            addStyleChoices(element, labels, choices);
        }
        new AlertDialog.Builder(this)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        choices.get(which).run();
                    }
                })
                .show();
    }

    private void addStyleChoices(final Element element, List<String> labels, List<Runnable> choices) {
        // Each interface the element implements adds its own entry in this order, so one element
        // can get several. Lock, to front and to back are always added last.
        if (element instanceof ColorCapableElement) {
            final ColorCapableElement colored = (ColorCapableElement) element;
            labels.add(getString(R.string.editor_color));
            choices.add(new Runnable() {
                public void run() {
                    chooseColor(colored.getColor(), new ColorSetter() {
                        void set(int color) {
                            colored.setColor(color);
                        }
                    });
                }
            });
        }
        if (element instanceof SecondColorCapableElement) {
            final SecondColorCapableElement colored = (SecondColorCapableElement) element;
            labels.add(getString(R.string.editor_second_color));
            choices.add(new Runnable() {
                public void run() {
                    chooseColor(colored.getSecondColor(), new ColorSetter() {
                        void set(int color) {
                            colored.setSecondColor(color);
                        }
                    });
                }
            });
        }
        if (element instanceof ShadowCapableElement) {
            final ShadowCapableElement shaded = (ShadowCapableElement) element;
            labels.add(getString(R.string.editor_shadow));
            choices.add(new Runnable() {
                public void run() {
                    // Toggles the value, then redraws the selected element.
                    shaded.setShadow(!shaded.isShadow());
                    editor.updateSelectedElementText();
                }
            });
        }
        if (element instanceof TextOptionsCapableElement) {
            addTextChoices((TextOptionsCapableElement) element, labels, choices);
        }
        if (element instanceof RotatableElement) {
            labels.add(getString(R.string.editor_rotate));
            choices.add(new Runnable() {
                public void run() {
                    ((RotatableElement) element).rotateClockwise();
                    editor.updateSelectedElementText();
                }
            });
        }
        if (element instanceof LineWidthCapableElement) {
            final LineWidthCapableElement lined = (LineWidthCapableElement) element;
            labels.add(getString(R.string.editor_line_width));
            choices.add(new Runnable() {
                public void run() {
                    chooseNumber(lined.getLineWidth(), new NumberSetter() {
                        void set(int number) {
                            lined.setLineWidth(number);
                        }
                    });
                }
            });
        }
        if (element instanceof RectangleBackgroundCapableElement) {
            final RectangleBackgroundCapableElement filled = (RectangleBackgroundCapableElement) element;
            labels.add(getString(R.string.editor_background));
            choices.add(new Runnable() {
                public void run() {
                    chooseOne(RectangleBackground.values(), new ChoiceSetter() {
                        void set(int which) {
                            filled.setBackground(RectangleBackground.values()[which]);
                        }
                    });
                }
            });
        }
        if (element instanceof ShapeBackgroundCapableElement) {
            final ShapeBackgroundCapableElement filled = (ShapeBackgroundCapableElement) element;
            labels.add(getString(R.string.editor_background));
            choices.add(new Runnable() {
                public void run() {
                    chooseOne(ShapeBackground.values(), new ChoiceSetter() {
                        void set(int which) {
                            filled.setShapeBackground(ShapeBackground.values()[which]);
                        }
                    });
                }
            });
        }
        labels.add(getString(R.string.editor_lock));
        choices.add(new Runnable() {
            public void run() {
                // Toggles whether the element's coordinates are locked.
                element.setCoordinatesLocked(!element.isCoordinatesLocked());
            }
        });
        labels.add(getString(R.string.editor_to_front));
        choices.add(new Runnable() {
            public void run() {
                // Moves the element one step up in the drawing order; -1 below moves it one step
                // down.
                editor.getElements().changeZOrder(element, 1);
                editor.invalidate();
            }
        });
        labels.add(getString(R.string.editor_to_back));
        choices.add(new Runnable() {
            public void run() {
                editor.getElements().changeZOrder(element, -1);
                editor.invalidate();
            }
        });
    }

    private void addTextChoices(final TextOptionsCapableElement text, List<String> labels, List<Runnable> choices) {
        // This shadow entry is added only when addStyleChoices did not already add one through
        // ShadowCapableElement, so the entry never appears twice.
        if (!(text instanceof ShadowCapableElement)) {
            labels.add(getString(R.string.editor_shadow));
            choices.add(new Runnable() {
                public void run() {
                    text.setShadow(!text.isShadow());
                    editor.updateSelectedElementText();
                }
            });
        }
        labels.add(getString(R.string.editor_font));
        choices.add(new Runnable() {
            public void run() {
                // custom fonts are not offered: the app has no way to install one
                final FontFaces[] fonts = Arrays.copyOf(FontFaces.values(), FontFaces.values().length - 1);
                // which indexes the shortened array, which lines up with the labels chooseOne
                // built from it.
                chooseOne(fonts, new ChoiceSetter() {
                    void set(int which) {
                        text.setFontFace(fonts[which]);
                    }
                });
            }
        });
        labels.add(getString(R.string.editor_font_size));
        choices.add(new Runnable() {
            public void run() {
                chooseNumber(text.getFontSize(), new NumberSetter() {
                    void set(int number) {
                        text.setFontSize(number);
                    }
                });
            }
        });
        labels.add(getString(R.string.editor_bold));
        choices.add(new Runnable() {
            public void run() {
                text.setBold(!text.isBold());
                editor.updateSelectedElementText();
            }
        });
        labels.add(getString(R.string.editor_format));
        choices.add(new Runnable() {
            public void run() {
                // Number elements get the number formats; all other elements get the string
                // formats.
                if (text.getFormattingCapability() == FormattingCapabilities.NUMBER) {
                    chooseOne(NumberFormatting.values(), new ChoiceSetter() {
                        void set(int which) {
                            text.setNumberFormatting(NumberFormatting.values()[which]);
                        }
                    });
                } else {
                    chooseOne(StringFormatting.values(), new ChoiceSetter() {
                        void set(int which) {
                            text.setStringFormatting(StringFormatting.values()[which]);
                        }
                    });
                }
            }
        });
    }

    private void chooseOne(SpinnerEnumDataUtils.ResourceIdProvider[] values, final ChoiceSetter setter) {
        final String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // Labels are built in array order, so the tapped index is also the index of the value.
            labels[i] = getString(values[i].getResourceId());
        }
        // The setter serves as the list's click listener, so a tap sets the value and refreshes
        // the element.
        new AlertDialog.Builder(this).setItems(labels, setter).show();
    }

    private void chooseNumber(int current, final NumberSetter setter) {
        final EditText number = new EditText(this);
        number.setText(String.valueOf(current));
        new AlertDialog.Builder(this).setView(number)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Surrounding spaces are trimmed, and negative numbers become 0, so
                            // "-5" sets 0. Text that is not a number, or an int out of range,
                            // throws and changes nothing.
                            setter.set(Math.max(0, Integer.parseInt(number.getText().toString().trim())));
                            editor.updateSelectedElementText();
                        } catch (NumberFormatException e) {
                            // not a number: nothing changes
                        }
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, null)
                .show();
    }

    /**
     * Offers the recently used colours and the entry of another one as hex digits (aarrggbb).
     */
    private void chooseColor(int current, final ColorSetter setter) {
        final ConfigHelper configHelper = new ConfigHelper(this);
        // The stored codes are a comma-separated list, most recent first.
        final List<String> recent = new ArrayList<String>(Arrays.asList(configHelper.getRecentColorCodes().split(",")));
        final View view = getLayoutInflater().inflate(R.layout.alert_dialog_text_entry, null);
        final EditText code = (EditText) view.findViewById(R.id.value);
        code.setHint(R.string.editor_color_hint);
        // The current colour is shown as eight hex digits: opaque red is 0xffff0000 and shows as
        // "ffff0000".
        code.setText(String.format("%08x", current));
        new AlertDialog.Builder(this).setTitle(R.string.editor_color).setView(view)
                .setItems(recent.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping a recent code applies it directly, without the OK button.
                        applyColor(recent.get(which), recent, configHelper, setter);
                    }
                })
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        applyColor(code.getText().toString().trim(), recent, configHelper, setter);
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, null)
                .show();
    }

    private void applyColor(String hex, List<String> recent, ConfigHelper configHelper, ColorSetter setter) {
        final int color;
        try {
            // parseColor accepts six digits (rrggbb, opaque) or eight (aarrggbb). Any other input
            // returns early, with no colour set and nothing added to the recent list.
            color = Color.parseColor("#" + hex);
        } catch (IllegalArgumentException e) {
            return;
        }
        setter.set(color);
        editor.updateSelectedElementText();
        editor.invalidate();
        // The code moves to the front without duplicates: with [a, b, c], choosing b gives [b, a,
        // c]. Codes are compared as typed, so "FF0000" and "ff0000" count as two different
        // entries.
        recent.remove(hex);
        recent.add(0, hex);
        final StringBuilder codes = new StringBuilder();
        // Only the first RECENT_COLORS codes are written back, so the oldest ones drop off.
        for (int i = 0; i < Math.min(RECENT_COLORS, recent.size()); i++) {
            codes.append(i > 0 ? "," : "").append(recent.get(i));
        }
        configHelper.setRecentColorCodes(codes.toString());
    }

    private abstract static class ColorSetter {
        abstract void set(int color);
    }

    private abstract static class NumberSetter {
        abstract void set(int number);
    }

    /**
     * Not static, because after setting the value it refreshes the activity's editor.
     */
    private abstract class ChoiceSetter implements DialogInterface.OnClickListener {
        abstract void set(int which);

        public void onClick(DialogInterface dialog, int which) {
            set(which);
            editor.updateSelectedElementText();
        }
    }

    private abstract static class OnSelected implements AdapterView.OnItemSelectedListener {
        abstract void selected(int position);

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            selected(position);
        }

        /**
         * No selection leaves the design as it is.
         */
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
