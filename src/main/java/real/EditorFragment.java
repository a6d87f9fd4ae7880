/*
 * Runs a step-based photo editor screen. A chooser panel is shown first. After an image is picked
 * and adjusted in another activity, showStep moves between zoom, outline drawing, area selection,
 * effect, brush and done steps, and swaps their tool panels. Effects are numbered 0 to 35, and
 * that number indexes effectKeys, effectNames, the thumbnail and label lists, the ApplyEffectTask
 * switch and AppState.effectValues alike. ApplyEffectTask renders some effects on the CPU and the
 * rest by rebuilding a one-filter GPU chain whose frames arrive through frameCallback; both paths
 * hand the result to canvasView.setEffectBitmap. Methods that touch views, canvasView or the
 * pipeline need onCreateView to have run, because it creates them in a fixed order.
 */
package real;

import imaging.gpu.processing.PreviewGlView;
import imaging.gpu.processing.ProcessingPipeline;
import imaging.gpu.processing.filter.ImageFilter;
import imaging.gpu.processing.filter.adjust.BlurFilter;
import imaging.gpu.processing.filter.adjust.ContrastFilter;
import imaging.gpu.processing.filter.adjust.LookupFilter;
import imaging.gpu.processing.filter.adjust.RgbFilter;
import imaging.gpu.processing.filter.adjust.ScaleFilter;
import imaging.gpu.processing.filter.adjust.SharpenFilter;
import imaging.gpu.processing.filter.adjust.ToneFilter;
import imaging.gpu.processing.filter.adjust.UnsharpenFilter;
import imaging.gpu.processing.filter.effect.BrightnessFilter;
import imaging.gpu.processing.filter.effect.ExposureFilter;
import imaging.gpu.processing.filter.effect.GlassSphereFilter;
import imaging.gpu.processing.filter.effect.ReliefFilter;
import imaging.gpu.processing.filter.effect.SphereFilter;
import imaging.gpu.processing.filter.effect.VignetteFilter;
import imaging.gpu.processing.filter.stylize.BulgeFilter;
import imaging.gpu.processing.filter.stylize.ColorFilter;
import imaging.gpu.processing.filter.stylize.EmbossFilter;
import imaging.gpu.processing.filter.stylize.GrayFilter;
import imaging.gpu.processing.filter.stylize.MotionBlurFilter;
import imaging.gpu.processing.filter.stylize.OilFilter;
import imaging.gpu.processing.filter.stylize.SketchFilter;
import imaging.gpu.processing.filter.stylize.ZoomBlurFilter;
import imaging.gpu.processing.filter.tone.CrossHatchFilter;
import imaging.gpu.processing.filter.tone.SepiaFilter;
import imaging.gpu.processing.input.BitmapImageSource;
import imaging.gpu.processing.input.ImageSource;
import imaging.gpu.processing.output.BitmapCallback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import common.AppState;
import common.Preferences;
import common.dialog.ColorPickerDialog;

import cn.Ragnarok.BitmapFilter;
import cn.Ragnarok.FastBlur;
import cn.Ragnarok.OilPaintFilter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.intentfilter.androidpermissions.PermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import real.dialog.AdDialog;
import real.dialog.BrightContrastDialog;
import real.dialog.ColorBalanceDialog;
import real.dialog.ContrastDialog;
import real.dialog.CrossHatchDialog;
import real.dialog.GuideDialog;
import real.dialog.HueSaturationDialog;
import real.dialog.LevelsDialog;
import real.dialog.RateDialog;
import real.dialog.UnsharpDialog;

import vila.android.normal.photo.R;

/**
 * Editor state is kept in plain fields shared by UI callbacks, the two AsyncTask inner classes and
 * the EditView built in initCanvas, which receives this fragment in its constructor.
 */
public class EditorFragment extends Fragment {
    /**
     * Holds the dialog most recently created by showProgress. SaveImageTask, the CPU path of
     * ApplyEffectTask and frameCallback dismiss whatever dialog is stored here when they finish.
     */
    public ProgressDialog progressDialog;
    /**
     * Created and loaded in onCreateView. Its listener calls loadPopupAd again on every close, so
     * a fresh ad is requested after each one is dismissed.
     */
    public InterstitialAd popupAd;
    AllInOneActivity activity;
    View rootView;
    LinearLayout mainLayout, chooseLayout;
    Button galleryButton, settingsButton, adButton;
    TextView versionText;
    LinearLayout toolContainer, toolContent, subToolContainer;
    LinearLayout zoomContent, drawContent, selectContent, effectContent, editContent, doneContent;
    ImageView zoomIcon, drawShapeIcon, selectIcon, effectIcon, brushStepIcon, doneIcon, settingIcon;
    /**
     * The position in this array is the effect number. The key selects the thumbnail in
     * AppState.icons. initDrawPanel reads indexes 0 to effectCount - 1, so this array and
     * effectNames must each hold at least effectCount entries. Both hold 36 now.
     */
    String[] effectKeys = new String[]{
            "effect_none", "effect_bc", "effect_hsv", "effect_rgb",//3
            "effect_blur", "effect_gray", "effect_oil", //6
            "effect_bw", "effect_snow",  "effect_sepia",//9
            "effect_cartoon", "effect_motion", "effect_zoom",    //12
            "effect_emboss", "effect_sketch", "effect_crosshatch",   //15
            "effect_art1", "effect_art2", "effect_art3", "effect_art4", //19
            "effect_sharpen", "effect_unsharpen", "effect_level",//22
            "effect_pokadot", "effect_vignette", "effect_relief",//25
            "effect_old", "effect_mono","effect_gotham","effect_glass_sphere","effect_sphere_refraction",//30
            "effect_lookup1", "effect_lookup2", "effect_lookup3", "effect_lookup4", "effect_lookup5"//35
    };
    /**
     * Labels under the thumbnails, indexed by effect number like effectKeys. onApplyDone also
     * shows the entry for the current effect as a toast.
     */
    String[] effectNames = new String[]{
            "None", "BC", "HS", "RGB", "Blur", "Gray", "Paint", "Black", "Snow", "Sepia", "Cartoon", "Motion", "Zoom",
            "Emboss", "Sketch", "Hatch", "Art 1", "Art 2", "Art 3", "Art 4", "Sharpen", "Soft", "Levels",
            "Pokadot", "Vignette", "Relief", "Old", "Mono","HDR","Glass","Sphere","Sunny","Summer","Winter","Autumn","Spring"
    };
    Button resetButton;
    Button gradientButton;
    ImageView overIcon, underIcon, colorIcon, brushIcon, brushEraserIcon;
    Button shareButton, saveTempButton, saveFinalButton;
    /**
     * Stays at -1 until the first showStep call, which lets that call get past the guard on
     * mainLayout visibility. After that it holds a step from 1 to 6.
     */
    public int currentStep = -1;
    /**
     * Records the last step that was not zoom (1). showStep uses it so a second tap on zoom
     * returns to the step the user came from.
     */
    int lastStep = -1;
    /**
     * Number of thumbnails built in initDrawPanel, so effects 0 to 35 are offered.
     */
    int effectCount = 36;
    /**
     * Stays at -1 until showStep(4) first runs, which sets 0 and applies it. It selects the case
     * in ApplyEffectTask and the slot in AppState.effectValues, and it is read again when the task
     * finishes.
     */
    public int currentEffect = -1;
    public boolean pendingLoad = false;
    Context context;
    LinearLayout swipeLayout;
    /**
     * frameCallback forwards GPU frames only while this is false. applyEffect clears it, and
     * onResume sets it. As a result, frames rendered before any effect is chosen, such as the
     * startup render of the placeholder image, are dropped.
     */
    boolean canShowPreview = true;
    public LinearLayout valueContent;
    public SeekBar valueSeekBar;
    public LinearLayout glContainer;
    /**
     * glView, pipeline, imageSource and currentFilter form one chain: imageSource feeds
     * currentFilter, which feeds frameCallback. Each GPU effect case in ApplyEffectTask tears down
     * and rebuilds the middle link.
     */
    private PreviewGlView glView;
    private ProcessingPipeline pipeline;
    public ImageFilter currentFilter;
    private ImageSource imageSource;
    Button guideButton, switchModeButton;
    LinearLayout perspectiveLayout;
    private AdView bannerAd;
    private boolean adLoaded = false;
    ImageView eraseOutlineIcon, drawOutlineIcon;
    /**
     * Receives the bitmaps rendered by the GPU pipeline. It is created in initPreview and attached
     * as the target of every new currentFilter.
     */
    BitmapCallback frameCallback;
    /**
     * Shared between ApplyEffectTask and frameCallback. onPreExecute fills it with a copy of the
     * current canvas bitmap. CPU effects replace it in the background, and GPU results replace it
     * in frameCallback before it goes to canvasView.
     */
    Bitmap previewBitmap;
    TextView zoomInfoText;
    private AdRequest adRequest;
    /**
     * Set in onCreateView from the time since the last exit and cleared by showRateDialog, so the
     * rate prompt can appear at most once per view creation.
     */
    boolean canShowRate = true;
    Button applyButton;
    /**
     * Mode 1 hides the draw-outline and select steps and the gradient button. Mode 2 shows them,
     * and applyEffect then needs a selection before any effect runs.
     */
    public int mode = 1;
    /**
     * Becomes true on the first back press on the chooser screen and goes back to false 2000 ms
     * later. A second press inside that window exits.
     */
    boolean exitPending = false;
    /**
     * Filled in initDrawPanel so that the position equals the effect number. applyEffect recolours
     * entries by currentEffect.
     */
    ArrayList<TextView> effectLabels;
    ArrayList<ImageView> effectThumbs;

    /**
     * Posted 500 ms after onCreateView returns. It asks showFeatureDialog to show the guide in its
     * entering form, which is itself delayed by a further 100 ms.
     */
    private void delayedInit() {
        showFeatureDialog(true);
    }

    /**
     * Builds the off-screen GPU preview. A GL view is attached to its container, and the chain of
     * image source, ScaleFilter and frameCallback is wired up. Rendering of the placeholder image
     * starts, and its output is discarded by the canShowPreview gate.
     */
    private void initPreview() {
        frameCallback = new BitmapCallback(new BitmapCallback.Listener() {
            @Override
            public void onBitmap(Bitmap result) {
                // Frames are forwarded only after applyEffect has cleared canShowPreview. Renders
                // that arrive while it is true are ignored.
                if (!canShowPreview) {
                    previewBitmap = result;
                    // A result whose width or height is 1 or less is dropped. It neither replaces
                    // the effect bitmap nor dismisses the progress dialog.
                    if (previewBitmap.getHeight() > 1 && previewBitmap.getWidth() > 1)
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                canvasView.setEffectBitmap(previewBitmap);
                                progressDialog.dismiss();

                            }
                        });
                }

            }
        });
        glContainer = rootView.findViewById(R.id.work_opengl_layer);
        glView = new PreviewGlView(activity);
        glContainer.addView(glView);
        // The GL view is kept one pixel tall inside its container. Rendered images reach the
        // screen through frameCallback and canvasView.
        glView.getLayoutParams().height = 1;
        glView.requestLayout();
        pipeline = new ProcessingPipeline();
        glView.setPipeline(pipeline);
        // The source starts on R.drawable.preview_1. Each GPU effect case later calls setImage
        // with canvasView.currentBitmap before rendering.
        imageSource = new BitmapImageSource(glView, activity, R.drawable.preview_1);
        // An initial filter has to exist because every GPU case starts by detaching and releasing
        // currentFilter. This ScaleFilter is only that first link and is replaced by the first GPU
        // effect.
        currentFilter = new ScaleFilter(2);
        currentFilter.addTarget(frameCallback);
        // The chain is linked from output back to input and registered with the pipeline before
        // startRendering, so the first render already reaches frameCallback.
        imageSource.addTarget(currentFilter);
        pipeline.addSource(imageSource);
        pipeline.startRendering();
        glView.requestRender();
    }

    /**
     * Binds the shared value slider. Its meaning depends on currentStep: effect strength in step
     * 4, stroke size in steps 2 and 5.
     */
    private void initSeekBar() {
        valueContent = rootView.findViewById(R.id.work_value_content);
        valueSeekBar = rootView.findViewById(R.id.work_seek_value);
        valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Work happens only when the user lets go of the slider, so a drag starts at most
                // one ApplyEffectTask instead of one per progress change.
                applySeekValue();
            }
        });
    }

    /**
     * Binds the six step icons to showStep(1) through showStep(6). Zoom is shown as selected at
     * first, but showStep(2) in onCreateView resets the icons right after.
     */
    private void initStepButtons() {
        zoomIcon = rootView.findViewById(R.id.work_step_im_zoom);
        drawShapeIcon = rootView.findViewById(R.id.work_step_im_draw_shape);
        selectIcon = rootView.findViewById(R.id.work_step_im_select);
        effectIcon = rootView.findViewById(R.id.work_step_im_effect);
        brushStepIcon = rootView.findViewById(R.id.work_step_im_brush);
        doneIcon = rootView.findViewById(R.id.work_step_im_done);
        settingIcon = rootView.findViewById(R.id.work_step_im_setting);
        zoomIcon.setImageBitmap(AppState.icons.get("step_zoom_select"));
        drawShapeIcon.setImageBitmap(AppState.icons.get("step_draw_un_select"));
        selectIcon.setImageBitmap(AppState.icons.get("step_select_un_select"));
        effectIcon.setImageBitmap(AppState.icons.get("step_effect_un_select"));
        brushStepIcon.setImageBitmap(AppState.icons.get("step_brush_un_select"));
        doneIcon.setImageBitmap(AppState.icons.get("step_done_un_select"));
        zoomIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStep(1);
            }
        });
        drawShapeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStep(2);
            }
        });
        selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStep(3);
            }
        });
        effectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStep(4);
            }
        });
        brushStepIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStep(5);
            }
        });
        doneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStep(6);
            }
        });
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings open from here only while the editor is visible. On the chooser screen
                // the separate settings button is used.
                if (mainLayout.getVisibility() == View.VISIBLE) {
                    openSettings();
                }
            }
        });
    }

    /**
     * Looks up the six step panels that hideAllContents hides and showStep reveals one at a time.
     */
    private void initStepContents() {
        zoomContent = rootView.findViewById(R.id.step_zoom_content);
        drawContent = rootView.findViewById(R.id.work_step_draw_content);
        selectContent = rootView.findViewById(R.id.step_select_content);
        effectContent = rootView.findViewById(R.id.work_step_effect_content);
        editContent = rootView.findViewById(R.id.work_step_edit_content);
        doneContent = rootView.findViewById(R.id.step_done_content);
    }

    /**
     * mainLayout must already be bound when this runs, and onCreateView assigns it earlier. The
     * canvas receives this fragment so that it can reach the editor's state.
     */
    private void initCanvas() {
        canvasView = new EditView(context, this);
        mainLayout.addView(canvasView);
    }

    private void initToolPanel() {
        toolContent = rootView.findViewById(R.id.tool_layout_content);
        subToolContainer = rootView.findViewById(R.id.sub_tool_container);
        // Returning true consumes every touch on the tool panel, so gestures there do not fall
        // through to the views beneath it.
        toolContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Wires the outline draw and erase icons, then builds one thumbnail and label per effect in
     * effectContent, and finally wires the brush-step and done-step buttons.
     */
    private void initDrawPanel() {
        drawOutlineIcon = rootView.findViewById(R.id.step_draw_bt_draw);
        eraseOutlineIcon = rootView.findViewById(R.id.step_draw_bt_eraser);
        resetButton = rootView.findViewById(R.id.step_draw_bt_reset);
        drawOutlineIcon.setImageBitmap(AppState.icons.get("draw_select"));
        eraseOutlineIcon.setImageBitmap(AppState.icons.get("eraser_un_select"));
        drawOutlineIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the chooser is visible, no image is loaded, so the draw and eraser icons
                // do nothing.
                if (chooseLayout.getVisibility() != View.VISIBLE) {
                    setDrawMode();
                    updateDrawIcons();
                }

            }
        });
        eraseOutlineIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chooseLayout.getVisibility() != View.VISIBLE) {
                    setEraserMode();
                    updateDrawIcons();
                }
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClearAll();
            }
        });
        effectThumbs = new ArrayList<ImageView>();
        effectLabels = new ArrayList<TextView>();
        for (int j = 0; j < effectCount; j++) {
            // The anonymous click listener needs an effectively final value, so each pass copies
            // the loop index into i.
            final int i = j;
            final ImageView image = new ImageView(context);
            image.setImageBitmap(AppState.icons.get(effectKeys[i]));

            final LinearLayout textL = new LinearLayout(context);
            textL.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams paramx = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramx.setMargins(10, 10, 10, 10);
            textL.setLayoutParams(paramx);
            textL.setGravity(Gravity.CENTER);

            final TextView label = new TextView(context);
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.CENTER);
            label.setText(effectNames[i]);
            // Uses COMPLEX_UNIT_PX because getDimensionPixelSize has already converted the
            // dimension to pixels. Passing that value in scaled units would scale it a second
            // time.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.common_text_size));
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setMaxLines(1);
            textL.addView(image);
            textL.addView(label);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every thumbnail gets the same fixed pixel size from dimensions, whatever the size of
            // its source bitmap.
            params.width = context.getResources().getDimensionPixelSize(R.dimen.effect_width);
            params.height = context.getResources().getDimensionPixelSize(R.dimen.effect_height);
            image.setLayoutParams(params);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyEffect(i);
                }
            });
            // Lists are appended in loop order, so index i in effectThumbs and effectLabels is
            // effect i.
            effectThumbs.add(image);
            effectLabels.add(label);
            effectContent.addView(textL);

        }
        effectContent.requestLayout();
        gradientButton = rootView.findViewById(R.id.brush_gradient);
        overIcon = rootView.findViewById(R.id.brush_step_over);
        underIcon = rootView.findViewById(R.id.brush_step_under);
        colorIcon = rootView.findViewById(R.id.brush_step_color);
        brushIcon = rootView.findViewById(R.id.brush_step_draw);
        brushEraserIcon = rootView.findViewById(R.id.brush_step_eraser);
        overIcon.setImageBitmap(AppState.icons.get("over_select"));
        underIcon.setImageBitmap(AppState.icons.get("under_un_select"));

        // On Lollipop and above the swatch image is tinted with SRC_ATOP, which keeps its shape.
        // Earlier versions, or any exception, fall back to a solid background colour.
        // setGradientColor repeats the same logic for picked colours.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                colorIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            } else {
                colorIcon.setBackgroundColor(Color.BLACK);
            }
        } catch (Exception e) {
            colorIcon.setBackgroundColor(Color.BLACK);
        }

        brushIcon.setImageBitmap(AppState.icons.get("brush_un_select"));
        brushEraserIcon.setImageBitmap(AppState.icons.get("eraser_un_select"));
        gradientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap while gradient mode is off only selects it and keeps the current
                // type. Only taps made while it is already on advance the type before reselecting.
                if (!canvasView.gradientMode) {
                    setBrushMode(5);
                } else {
                    // cycles the gradient type through 1, 3, 2
                    canvasView.gradientType = (canvasView.gradientType + 1) % 3 + 1;
                    setBrushMode(5);
                }
            }
        });
        gradientButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press toggles gradientLocked and marks the button with "L" while locked.
                // setBrushMode shows the same marker whenever gradient mode is selected.
                canvasView.gradientLocked = !canvasView.gradientLocked;
                if (canvasView.gradientLocked) {
                    gradientButton.setText("L");
                    Toast.makeText(context, "Gradient locked", Toast.LENGTH_SHORT).show();
                } else {
                    gradientButton.setText("");
                    Toast.makeText(context, "Gradient unlocked", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        overIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        colorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens on black rather than the current colour. The picked
                // colour becomes canvasView.brushColor through setGradientColor, and the vignette
                // effect (24) also uses it for its tint.
                ColorPickerDialog dialog = new ColorPickerDialog(context, Color.BLACK, new ColorPickerDialog.ColorPickerCallback() {
                    @Override
                    public void onColorPicked(int color) {
                        setGradientColor(color);
                    }
                });
                dialog.show();

            }
        });

        overIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBrushMode(1);
            }
        });
        underIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBrushMode(2);
            }
        });
        brushIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBrushMode(3);
            }
        });
        brushEraserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBrushMode(4);
            }
        });
        // Done-step actions: merge into the working image, save to storage, or save and share.
        saveTempButton = rootView.findViewById(R.id.step_done_bt_save_temporary);
        saveFinalButton = rootView.findViewById(R.id.step_done_bt_save_final);
        shareButton = rootView.findViewById(R.id.step_done_bt_share);
        saveTempButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSaveTempDialog();
            }
        });
        saveFinalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSaveFinalDialog();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareResult();
            }
        });

    }

    /**
     * Shares first; a share whose chooser started counts as a save. The same counter feeds the
     * rate prompt in SaveImageTask and in showStep(6).
     */
    private void shareResult() {
        if (!shareBitmap(canvasView.getResultImage(), "share_photo")) {
            return;
        }

        // Shares raise the same counter as successful saves, but unlike onSaveDone they never show
        // the rate prompt themselves.
        int saveCount = Preferences.getSaveCount(context);
        Log.d("EDITOR","save count "+saveCount+" "+Preferences.isRateEnabled(context));
        Preferences.setSaveCount(context,saveCount+1);
    }

    /**
     * drawMode and eraserMode are set as a pair so that exactly one is true. updateDrawIcons
     * decides which icon to highlight by reading drawMode.
     */
    private void setDrawMode() {
        canvasView.drawMode = true;
        canvasView.eraserMode = false;
    }

    private void setEraserMode() {
        canvasView.eraserMode = true;
        canvasView.drawMode = false;
    }

    /**
     * showStep calls this before revealing the panel for the new step, so at most one step panel
     * is visible.
     */
    private void hideAllContents() {
        zoomContent.setVisibility(View.GONE);
        drawContent.setVisibility(View.GONE);
        selectContent.setVisibility(View.GONE);
        effectContent.setVisibility(View.GONE);
        editContent.setVisibility(View.GONE);
        doneContent.setVisibility(View.GONE);
    }

    /**
     * Returns true once the chooser has been started, and false with a toast on any exception,
     * including a failed write in saveImage. The bitmap is recycled only on success.
     */
    private boolean shareBitmap(Bitmap bitmap, String name) {
        try {


            // The image is written to disk first because the share intent only carries a file
            // reference.
            saveImage(name, bitmap);
            // Rebuilds the path exactly as saveImage does, from the same directory, name and
            // format preference, so the Uri points to the file just written. A fixed name such as
            // "share_photo" means each share overwrites the previous share file.
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/easy photoshop");
            root.mkdirs();

            String extension = Preferences.getImageFormat(context).toLowerCase();
            File imageFile = new File(root, name + "." + extension);

            Intent intentShare = new Intent(Intent.ACTION_SEND);
            intentShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            intentShare.setType("image/*");
            startActivity(Intent.createChooser(intentShare, context.getResources().getString(R.string.share_via)));
            // The bitmap is recycled as soon as the chooser has been launched, so the caller must
            // not use it afterwards. shareResult passes a result image created for this call.
            bitmap.recycle();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getResources().getString(R.string.toast_share_failed), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * brushMode picks exactly one of the five brush modes: 1 over, 2 under, 3 paint, 4 paint
     * eraser, 5 gradient. All icons are reset to unselected first, and then only the chosen one is
     * highlighted.
     */
    private void setBrushMode(int brushMode) {
        // Exactly one of the five flags is true for brushMode values 1 to 5. Any other value
        // clears all five and leaves every icon unselected.
        canvasView.overMode = (brushMode == 1);
        canvasView.underMode = (brushMode == 2);
        canvasView.paintMode = (brushMode == 3);
        canvasView.paintEraserMode = (brushMode == 4);
        canvasView.gradientMode = (brushMode == 5);
        gradientButton.setBackgroundResource(R.drawable.gradient_l_un_select);
        overIcon.setImageBitmap(AppState.icons.get("over_un_select"));
        underIcon.setImageBitmap(AppState.icons.get("under_un_select"));
        brushIcon.setImageBitmap(AppState.icons.get("brush_un_select"));
        brushEraserIcon.setImageBitmap(AppState.icons.get("eraser_un_select"));
        switch (brushMode) {
            case 1:
                showHint("select icon to make effect over");
                overIcon.setImageBitmap(AppState.icons.get("over_select"));
                canvasView.setBrushLayer(1);
                break;
            case 2:
                showHint("select icon to clear effect");
                underIcon.setImageBitmap(AppState.icons.get("under_select"));
                canvasView.setBrushLayer(2);
                break;
            case 3:
                showHint("select icon to draw some thing on your picture");
                brushIcon.setImageBitmap(AppState.icons.get("brush_select"));
                break;
            case 4:
                showHint("select icon to eraser which you draw");
                brushEraserIcon.setImageBitmap(AppState.icons.get("eraser_select"));
                break;
            case 5:
                // Types 2 and 3 show the same hint but different button backgrounds. A type
                // outside 1 to 3 leaves the unselected background set above.
                if (canvasView.gradientType == 1) {
                    showHint("Linear gradient");
                    gradientButton.setBackgroundResource(R.drawable.gradient_l_select);
                } else if (canvasView.gradientType == 2) {
                    showHint("Circle gradient");
                    gradientButton.setBackgroundResource(R.drawable.gradient_r_select);
                } else if (canvasView.gradientType == 3) {
                    showHint("Circle gradient");
                    gradientButton.setBackgroundResource(R.drawable.gradient_r_i_select);
                }

                if (canvasView.gradientLocked) {
                    gradientButton.setText("L");
                } else {
                    gradientButton.setText("");
                }
                break;
        }
    }

    /**
     * Behaves differently on the two screens. On the chooser, two presses within 2000 ms exit the
     * app; a first press only shows a toast. In the editor, a dialog offers a return to the menu,
     * an exit or cancel.
     */
    public void handleBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (chooseLayout.getVisibility() == View.VISIBLE) {
            // On the second press System.exit ends the process, so the toast and timer below never
            // run. The stored time is the last-run value that onCreateView compares against to
            // decide canShowRate.
            if (exitPending) {
                Calendar calendar = Calendar.getInstance();
                long last = calendar.getTimeInMillis();
                Preferences.setLastRunTime(context, "" + last);
                activity.finish();
                System.exit(0);
            }
            Toast.makeText(context, context.getResources().getString(R.string.press_back), Toast.LENGTH_SHORT).show();
            exitPending = true;
            // A new Handler is bound to the calling thread's looper, which here is the UI thread.
            // That is where the 2000 ms reset of exitPending runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            builder.setTitle(AppState.coloredText(context.getResources().getColor(R.color.title_color), context.getResources().getString(R.string.exit_work_title)));
            builder.setMessage(Html.fromHtml("<font color = 'black'>To make sure app work normally, after loading many images, we highly recommend you exit app and open it again to prevent memory leak problem</font>"));
        }

        builder.setCancelable(true);
        // The "Exit" button is configured for the chooser screen, but the dialog is shown below
        // only when chooseLayout is GONE.
        if (chooseLayout.getVisibility() == View.VISIBLE) {
            builder.setPositiveButton("Exit",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            activity.finish();
                            System.exit(0);
                        }
                    });

        } else {
            builder.setPositiveButton("Menu",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Calendar calendar = Calendar.getInstance();
                            long last = calendar.getTimeInMillis();
                            Preferences.setLastRunTime(context, "" + last);

                            // Finishing and then starting the activity's own launch intent
                            // recreates the screen, which brings back the chooser panel set up in
                            // onCreateView.
                            Intent intent = activity.getIntent();
                            activity.finish();
                            startActivity(intent);
                        }
                    });
            builder.setNeutralButton("Exit app",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Calendar calendar = Calendar.getInstance();
                            long last = calendar.getTimeInMillis();
                            Preferences.setLastRunTime(context, "" + last);
                            activity.finish();
                            System.exit(0);
                        }
                    });
        }


        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

// create alert dialog
        final AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                AppState.styleDialog(dialog);

            }
        });
        // The dialog appears only in the editor. On the chooser screen the double-press logic
        // above handles back.
        if (chooseLayout.getVisibility() == View.GONE)
            dialog.show();
    }

    EditView canvasView;


    /**
     * Skipped entirely for premium users. Each call raises the stored counter. With a 25% chance,
     * and only when popupAd exists, popupAd.show() is called and the counter goes back to 0.
     */
    public void maybeShowPopupAd() {
        if (AppState.isPremium) return;
        int count = Preferences.getPopupCount(context);
        count++;
        if (Math.random() <= 0.25) {
            if (popupAd != null) {
                popupAd.show();
                count = 0;
            }

        }
        Preferences.setPopupCount(context, count);
    }

    /**
     * Length is divided by 10 before it is passed as a string, so 35 becomes "3.5". The task's
     * integer parse of "3.5" fails and leaves value at 0, but case 11 reads both parameters with
     * Float.parseFloat.
     */
    public void applyMotionBlur(float length, float angle) {
        Log.d("EDITOR", "applyMotionBlur " + length + " " + angle);
        ApplyEffectTask task = new ApplyEffectTask();
        task.execute(new String[]{(length / 10) + "", angle + ""});
    }

    /**
     * Strength is divided by 100, so 50 becomes "0.5". The centre is passed as given, and case 12
     * flips its y coordinate.
     */
    public void applyZoomBlur(float strength, PointF center) {
        Log.d("EDITOR", "applyZoomBlur " + strength + " " + center.x + " " + center.y);
        ApplyEffectTask task = new ApplyEffectTask();
        task.execute(new String[]{(strength / 100) + "", center.x + "", center.y + ""});
    }

    /**
     * Both modes end on step 4, which falls back to step 3 when nothing is selected. The switch
     * button text names the mode the user can move to.
     */
    public void setMode(int m) {
        mode = m;
        if (mode == 1) {
            drawShapeIcon.setVisibility(View.GONE);
            selectIcon.setVisibility(View.GONE);
            gradientButton.setVisibility(View.GONE);
            showStep(4);
            switchModeButton.setText(context.getResources().getString(R.string.button_switch_pro));
        } else {
            drawShapeIcon.setVisibility(View.VISIBLE);
            selectIcon.setVisibility(View.VISIBLE);
            gradientButton.setVisibility(View.VISIBLE);
            switchModeButton.setText(context.getResources().getString(R.string.button_switch_simple));
            showStep(4);
        }
    }

    /**
     * The body string uses "@@" as a paragraph marker, which is turned into two HTML line breaks
     * before Html.fromHtml renders it.
     */
    public void showNoAreaDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(AppState.coloredText(context.getResources().getColor(R.color.title_color), context.getResources().getString(R.string.no_area_dialog_title)));
        builder.setMessage(Html.fromHtml(context.getResources().getString(R.string.no_area_dialog_body).replaceAll("@@", "<br><br>")));

        builder.setCancelable(true);

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        final AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                AppState.styleDialog(dialog);

            }
        });
        dialog.show();
    }

    /**
     * Builds a new indeterminate spinner each time and stores it in progressDialog, replacing the
     * previous reference. The message is HTML so that a font colour can be applied.
     */
    public void showProgress(String message) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(Html.fromHtml("<font color = '#e67e22'>" + message + "</font>"));
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static FileOutputStream outputStream;

    /**
     * Writes to Pictures/easy photoshop as fileName plus the lowercase format preference. "png"
     * selects PNG, and any other value selects JPEG at quality 100. A failure while opening the
     * file propagates as is. A failure while compressing, flushing or closing is logged, the
     * stream is closed, and it is rethrown as an IOException without a message.
     */
    public void saveImage(String fileName, Bitmap bitmap) throws IOException {
        Log.d("EDITOR", "saveImageToExternal");

        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/easy photoshop");
        // mkdirs creates the folder on first use and has no effect when it already exists.
        root.mkdirs();
        String extension = Preferences.getImageFormat(context).toLowerCase();
        File imageFile = new File(root, fileName + "." + extension);
        FileOutputStream outputStream = new FileOutputStream(imageFile);
        try {
            // Only the exact lowercase value "png" chooses PNG. Values such as "jpg" or "jpeg",
            // and any unexpected value, produce JPEG data under that extension.
            if(extension.equals("png")){
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }else{
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }

            outputStream.flush();
            outputStream.close();

            // The media scanner is asked to index the new file so that gallery apps can list it.
            // The completion callback only logs the path and Uri.
            MediaScannerConnection.scanFile(context, new String[]{imageFile.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } catch (Exception e) {
            Log.d("EDITOR ", "error " + e.toString());
            outputStream.close();
            throw new IOException();
        }
    }

    /**
     * Does nothing unless the guide preference is on. The dialog is posted 100 ms later, and enter
     * is passed through unchanged.
     */
    public void showFeatureDialog(final boolean enter) {
        if (Preferences.isGuideEnabled(context)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    GuideDialog guideDialog = new GuideDialog(context, enter);

                    guideDialog.setCancelable(true);
                    guideDialog.setCanceledOnTouchOutside(false);
                    guideDialog.show();
                }
            }, 100);
        }
    }

    /**
     * loadPopupAd and loadBannerAd both overwrite the shared adRequest field with a new request.
     */
    public void loadPopupAd() {
        adRequest = new AdRequest.Builder().build();
        popupAd.loadAd(adRequest);
    }

    /**
     * Used for both glass effects. Case 29 or 30 in the task picks the filter by currentEffect.
     * The radius is passed unscaled, and the centre's y is flipped there.
     */
    public void applyGlassSphere(float radius, PointF center) {
        Log.d("EDITOR", "applyGlassSphereEffect "+radius+" "+center.x+" "+center.y);
        ApplyEffectTask task = new ApplyEffectTask();
        task.execute(new String[]{radius + "", center.x + "", center.y + ""});
    }

    /**
     * Saves one bitmap under fileName with a progress dialog, then recycles that bitmap. It is
     * started from saveWithPermission with an empty parameter array.
     */
    class SaveImageTask extends AsyncTask {
        public Bitmap bitmap;
        public String fileName;

        public SaveImageTask(Bitmap image, String name) {
            bitmap = image;
            fileName = name;
        }

        String tag = getClass().getSimpleName();

        //The code to be executed in a background thread.
        protected String saveInBackground(String... params) {
            try {
                saveImage(fileName, bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                return "error";
            }
            return "ok";
        }

        protected void onSaveProgress(Integer... values) {
            Log.d(tag + " onProgressUpdate", "You are in progress update ... " + values[0]);
        }

        //after executing the code in the thread
        protected void onSaveDone(String result) {
            Log.d(tag + " onPostExecute", "" + result);
            // The dialog is dismissed and the bitmap recycled before the result is checked, so
            // both happen on success and on failure.
            progressDialog.dismiss();
            bitmap.recycle();
            if (!"ok".equals(result)) {
                Toast.makeText(context,context.getResources().getString(R.string.toast_save_failed),Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(context,context.getResources().getString(R.string.toast_saved),Toast.LENGTH_SHORT).show();
            int saveCount = Preferences.getSaveCount(context);
            boolean rateEnabled = Preferences.isRateEnabled(context);
            Log.d("EDITOR","save count "+saveCount+" "+rateEnabled);
            // saveCount is read before it is incremented. The first successful save reads 0, so
            // the prompt can first appear after three earlier saves or shares, and then only with
            // a 30% chance while rating is enabled and canShowRate holds.
            if(saveCount>=3&&rateEnabled&&canShowRate&&Math.random()<0.3){
                showRateDialog();
            }
            // Only successful saves reach this point, so failures do not count toward the rate
            // prompt.
            Preferences.setSaveCount(context,saveCount+1);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSaveDone((String) result);
        }

        @Override
        protected void onPreExecute() {
            Log.d(tag + " PreExceute", "On pre Exceute......");
            showProgress(context.getResources().getString(R.string.saving_title));


        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onSaveProgress((Integer[]) values);
        }
    }

    /**
     * Stores the colour on canvasView for brush and gradient drawing. The same value tints the
     * vignette effect, and the swatch is recoloured with the same fallback as in initDrawPanel.
     */
    public void setGradientColor(int color) {
        canvasView.brushColor = color;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                colorIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            } else {
                colorIcon.setBackgroundColor(color);
            }
        } catch (Exception e) {
            colorIcon.setBackgroundColor(color);
        }
    }

    /**
     * Applies currentEffect to canvasView.currentBitmap. CPU effects finish in onApplyDone, while
     * GPU effects finish in frameCallback, which receives the rendered frame.
     */
    class ApplyEffectTask extends AsyncTask {
        String tag = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            Log.d(tag + " PreExceute", "On pre Exceute......");

            // The copy is made on the UI thread before the work starts. CPU cases overwrite it,
            // and GPU cases leave it in place until frameCallback replaces it.
            previewBitmap = canvasView.currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            showProgress(context.getResources().getString(R.string.toast_apply_effect));
        }

        //The code to be executed in a background thread.
        protected String applyEffectInBackground(String... params) {
            Log.d(tag + " DoINBackGround", "On doInBackground... " + currentEffect);
            // params[0] is parsed as an int when possible. Float strings from the blur, sphere and
            // some dialog callers fail here, leaving value at 0, and the cases that need those
            // values parse params themselves.
            int value = 0;
            try {
                value = Integer.parseInt(params[0]);
            } catch (Exception e) {

            }
            ArrayList arr = new ArrayList();
            switch (currentEffect) {
                case 0:
                    // Effect 0 restores an unedited copy of AppState.sourceBitmap. onApplyDone
                    // also calls canvasView.resetEffect for it.
                    previewBitmap = AppState.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    break;
                case 1:
                    // GPU pattern used by most cases: pause rendering, detach and release the old
                    // filter, build the new filter, point it at frameCallback, load the current
                    // canvas bitmap into the source, attach the filter and resume. The result
                    // arrives once onApplyDone requests a render.
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);
                    // Takes two ints from showContrastDialog's listener, parsed with
                    // Integer.parseInt to match. arr goes to the constructor, and what it holds
                    // afterwards is stored and later read back by the dialog as Floats.
                    currentFilter = new BlurFilter(arr, Integer.parseInt(params[0]), Integer.parseInt(params[1]));
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                    break;
                case 2:
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);
                    currentFilter = new SharpenFilter(arr, Integer.parseInt(params[0]), Integer.parseInt(params[1]));
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                    break;
                case 3: {
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);
                    currentFilter.removeTarget(frameCallback);
                    // The three ints come from showBrightContrastDialog and are mapped through
                    // AppState.scaleChannel before they reach the filter.
                    int a = Integer.parseInt(params[0]);
                    int b = Integer.parseInt(params[1]);
                    int c = Integer.parseInt(params[2]);
                    Log.d("RGB", a + " " + b + " " + c);
                    currentFilter = new RgbFilter(arr, AppState.scaleChannel(a), AppState.scaleChannel(b), AppState.scaleChannel(c));
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                }
                break;
                case 4: {
                    // The slider value is scaled for FastBlur's second argument with integer
                    // division, while the stored value keeps the fraction. For example, 20 passes
                    // 20 / 8 + 1 = 3 and stores 3.5, which applyEffect turns back into progress
                    // (3.5 - 1) * 8 = 20.
                    previewBitmap = FastBlur.doBlur(canvasView.currentBitmap.copy(Bitmap.Config.ARGB_8888, true), value / 8 + 1, true);
                    arr.add((float) value / 8 + 1);
                }
                break;
                case 5: {
                    previewBitmap = BitmapFilter.changeStyle(canvasView.currentBitmap, 1);
                }
                break;
                case 6: {
                    // For example, 45 passes 45 / 15 = 3 and stores 3.0, which applyEffect
                    // multiplies by 15 to restore progress 45.
                    previewBitmap = OilPaintFilter.oilPaint(canvasView.currentBitmap, value / 15);
                    arr.add((float) value / 15);
                }
                break;
                case 7: {
                    // Cases 7 and 8 store the raw progress as an Integer, which is why applyEffect
                    // casts their stored value to Integer rather than Float.
                    previewBitmap = BitmapFilter.changeStyle(canvasView.currentBitmap, 9, value);
                    arr.add(value);
                }
                break;
                case 8: {
                    previewBitmap = BitmapFilter.changeStyle(canvasView.currentBitmap, 20, value);
                    arr.add(value);
                }
                break;
                case 9:
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);
                    // Takes no parameters and records nothing, so its slot becomes an empty list
                    // and applyEffect hides the slider for it.
                    currentFilter = new ContrastFilter();
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                    break;
                case 10:
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);
                    currentFilter = new CrossHatchFilter(arr, Integer.parseInt(params[0]), Integer.parseInt(params[1]), Integer.parseInt(params[2]));
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                    break;
                case 11: {
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);

                    // The parameters are the length, already divided by 10, and the angle from
                    // applyMotionBlur.
                    currentFilter = new MotionBlurFilter(Float.parseFloat(params[0]), Float.parseFloat(params[1]));
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                }
                break;
                case 12: {
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);
                    // The centre's y is replaced by 1 - y before use. For example, a touch at y
                    // 0.2 is passed as 0.8.
                    currentFilter = new ZoomBlurFilter(Float.parseFloat(params[0]), new PointF(Float.parseFloat(params[1]), 1 - Float.parseFloat(params[2])));
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                }
                break;
                case 13:
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);
                    // The filter and the stored value both use value / 25 in float. For example,
                    // 50 gives 2.0, and applyEffect multiplies by 25 to restore 50.
                    currentFilter = new BrightnessFilter((float) value / 25);
                    arr.add((float) value / 25);
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                    break;
                case 14:
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);
                    currentFilter = new SepiaFilter(1f);
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                    break;
                case 15:
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);
                    currentFilter = new ReliefFilter(arr, Float.parseFloat(params[0]), Float.parseFloat(params[1]));
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                    break;
                case 16:
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);
                    // Cases 16 to 20 pass the integer quotient to the filter but store the float
                    // quotient. For example, 45 passes 4 and stores 4.5, so the slider returns to
                    // 45 even though the filter saw 4.
                    currentFilter = new EmbossFilter(value / 10);
                    arr.add((float) value / 10);
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                    break;
                case 17:
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);
                    currentFilter = new SketchFilter(value / 10);
                    arr.add((float) value / 10);
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                    break;
                case 18:
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);
                    currentFilter = new ColorFilter(value / 10);
                    arr.add((float) value / 10);
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                    break;
                case 19:
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);
                    currentFilter = new GrayFilter(value / 10);
                    arr.add((float) value / 10);
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                    break;
                case 20:
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);
                    currentFilter = new OilFilter(value / 20);
                    arr.add((float) value / 20);
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                    break;
                case 21:
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);
                    // Same pattern with divisor 100: 150 passes 1 and stores 1.5, while any
                    // progress below 100 passes 0.
                    currentFilter = new BulgeFilter(2f, value / 100);
                    arr.add((float) value / 100);
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                    break;
                case 22:
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);

                    // The five floats come in order from showUnsharpDialog's listener.
                    currentFilter = new UnsharpenFilter(arr, Float.parseFloat(params[0]), Float.parseFloat(params[1]), Float.parseFloat(params[2]), Float.parseFloat(params[3]), Float.parseFloat(params[4]));
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                    break;
                case 23:
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);
                    // For example, progress 250 is passed and stored as 0.25, and applyEffect
                    // multiplies by 1000 to get 250 back.
                    currentFilter = new ExposureFilter(1, (float) value / 1000, 1);
                    arr.add((float) value / 1000);
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                    break;
                case 24: {
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);
                    // brushColor's channels are converted from 0 to 255 into 0 to 1 for the
                    // filter. For example, red 255 becomes 1.0. The two floats come from
                    // showLevelsDialog.
                    int colorR = Color.red(canvasView.brushColor);
                    int colorG = Color.green(canvasView.brushColor);
                    int colorB = Color.blue(canvasView.brushColor);
                    currentFilter = new VignetteFilter(arr, new PointF(.5f, .5f), new float[]{(float) colorR / 255, (float) colorG / 255, (float) colorB / 255}, Float.parseFloat(params[0]), Float.parseFloat(params[1]));
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                    break;
                }
                case 25:{
                    previewBitmap = BitmapFilter.changeStyle(canvasView.currentBitmap, 2);
                }
                break;
                case 26:{
                    previewBitmap = BitmapFilter.changeStyle(canvasView.currentBitmap, 10);
                }
                break;
                case 27: {
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);
                    arr.add(((Float) AppState.effectValues[currentEffect].get(0)));
                    arr.add(((Float) AppState.effectValues[currentEffect].get(1)));
                    arr.add(((Float) AppState.effectValues[currentEffect].get(2)));
                    arr.add(((Float) AppState.effectValues[currentEffect].get(3)));
                    currentFilter = new ToneFilter(new float[]{((Float) AppState.effectValues[currentEffect].get(0)), ((Float) AppState.effectValues[currentEffect].get(1)), ((Float) AppState.effectValues[currentEffect].get(2))}, (Float) AppState.effectValues[currentEffect].get(3));
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                    break;
                }
                case 28:{
                    previewBitmap = BitmapFilter.changeStyle(canvasView.currentBitmap, 14);
                }
                break;
                case 29: {
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);

                    // The centre comes from params[1] and params[2], with y flipped as in case 12,
                    // and the radius from params[0]. Case 30 builds its filter with the same
                    // arguments.
                    currentFilter = new GlassSphereFilter(new PointF(Float.parseFloat(params[1]), 1 - Float.parseFloat(params[2])), Float.parseFloat(params[0]), .71f, .5f);
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                }
                break;
                case 30: {
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);

                    currentFilter = new SphereFilter(new PointF(Float.parseFloat(params[1]), 1 - Float.parseFloat(params[2])), Float.parseFloat(params[0]), .71f, .5f);
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                }
                break;
                case 31: {
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);

                    // Cases 31 to 35 differ only in the lookup image they pass. None of them
                    // records values, so the slider stays hidden for them.
                    currentFilter = new LookupFilter(context, R.drawable.lookup_1);
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                }
                break;
                case 32: {
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);

                    currentFilter = new LookupFilter(context, R.drawable.lookup_2);
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                }
                break;
                case 33: {
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);

                    currentFilter = new LookupFilter(context, R.drawable.lookup_3);
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                }
                break;
                case 34: {
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);

                    currentFilter = new LookupFilter(context, R.drawable.lookup_4);
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();
                }
                break;
                case 35: {
                    pipeline.pauseRendering();
                    imageSource.removeTarget(currentFilter);
                    pipeline.releaseFilter(currentFilter);

                    currentFilter = new LookupFilter(context, R.drawable.lookup_5);
                    currentFilter.addTarget(frameCallback);
                    ((BitmapImageSource) imageSource).setImage(canvasView.currentBitmap);
                    imageSource.addTarget(currentFilter);
                    pipeline.startRendering();

                }break;
            }
            // Runs for every effect, so an effect that records nothing ends with an empty slot
            // even if it had values before.
            AppState.effectValues[currentEffect] = arr;
            return "You are at PostExecute";
        }

        //after executing the code in the thread
        protected void onApplyDone(String result) {
            Log.d(tag + " onPostExecute", "" + result);
            // Runs on the UI thread after the background work. It reads currentEffect at this
            // moment, not the value the task started with.
            showHint(effectNames[currentEffect]);


            // effects rendered on the CPU deliver a bitmap here; the others are rendered through the GL pipeline
            if (currentEffect != 2 && currentEffect != 1 && currentEffect != 3 && currentEffect != 9 && currentEffect != 10 && currentEffect != 11 && currentEffect != 12 && currentEffect != 13 && currentEffect != 14 && currentEffect != 15 && currentEffect != 16
                    && currentEffect != 17 && currentEffect != 18 && currentEffect != 19 && currentEffect != 20 && currentEffect != 21 && currentEffect != 22 && currentEffect != 23 && currentEffect != 24 && currentEffect != 29 && currentEffect != 30
                    && currentEffect != 27&&currentEffect!=31&&currentEffect!=32&&currentEffect!=33&&currentEffect!=34&&currentEffect!=35) {
                // Taken for effects 0, 4, 5, 6, 7, 8, 25, 26 and 28, which are exactly the cases
                // that assign previewBitmap in the background.
                Log.d("EDITOR", "created bitmap result done");
                canvasView.setEffectBitmap(previewBitmap);
                // After effect 0 has shown the untouched source, resetEffect is also applied to
                // the canvas.
                if(currentEffect==0){
                    canvasView.resetEffect();
                }
                progressDialog.dismiss();
                previewBitmap.recycle();
            } else {
                // For GPU effects the spinner stays up until frameCallback delivers a frame larger
                // than one pixel and dismisses it.
                glView.requestRender();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return applyEffectInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onApplyDone((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onEffectProgress((Integer[]) values);
        }

        protected void onEffectProgress(Integer... values) {
            Log.d(tag + " onProgressUpdate", "You are in progress update ... " + values[0]);
        }
    }

    /**
     * The title, message and button all describe switching to the other mode. Confirming flips
     * mode between 1 and 2 through setMode.
     */
    public void showModeDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(AppState.coloredText(context.getResources().getColor(R.color.title_color), context.getResources().getString(mode == 1 ? R.string.advance_mode_title : R.string.simple_mode_title)));
        builder.setMessage(Html.fromHtml(context.getResources().getString(mode == 1 ? R.string.advance_mode_message : R.string.simple_mode_message).replaceAll("@@", "<br><br>")));

        builder.setCancelable(true);

        builder.setPositiveButton(context.getResources().getString(R.string.change),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        setMode(mode == 1 ? 2 : 1);

                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        final AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                AppState.styleDialog(dialog);

            }
        });
        dialog.show();
    }

    public void showHint(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Offers to open the premium app's store page with ACTION_VIEW. The message uses the same "@@"
     * paragraph marker as showNoAreaDialog.
     */
    public void buyProVersion(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(AppState.coloredText(context.getResources().getColor(R.color.title_color), context.getResources().getString(R.string.buy_dialog_title)));
        builder.setMessage(Html.fromHtml(context.getResources().getString(R.string.buy_dialog_body).replaceAll("@@", "<br><br>")));

        builder.setCancelable(true);

        builder.setPositiveButton("Go to store",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.example.premium.photo"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        final AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                AppState.styleDialog(dialog);

            }
        });
        dialog.show();
    }

    /**
     * Request code 2 marks the gallery pick in onActivityResult, which then forwards the chosen
     * Uri with request code 1.
     */
    public void openGallery() {
        Log.d("EDITOR", "open galery");
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 2);
    }

    /**
     * Selects effect number effect from 0 to 35. It updates the labels, the canvas gesture flags
     * and the slider, then either opens that effect's dialog or starts ApplyEffectTask with the
     * slider's progress.
     */
    public void applyEffect(int effect) {
        Log.d("EDITOR", "presentEffectStep " + effect);
        // Mode 2 needs a selected area before any effect. Mode 1 skips this check here, though
        // showStep(4) still sends the user to step 3 when nothing is selected.
        if(!canvasView.hasSelection&&mode==2){
            showNoAreaDialog(null);
            return;
        }

        // From here on, GPU frames reach canvasView until onResume sets canShowPreview again.
        canShowPreview = false;
        // Indexes the label of the previous effect, so currentEffect must already be a valid
        // effect number. showStep sets it to 0 before its first call for that reason.
        effectLabels.get(currentEffect).setTextColor(Color.WHITE);
        currentEffect = effect;
        valueContent.setVisibility(View.VISIBLE);
        effectLabels.get(currentEffect).setTextColor(context.getResources().getColor(R.color.effect_color));
        // These flags let canvasView treat touches as input for motion blur (11), zoom blur (12)
        // and the two sphere effects (29, 30).
        canvasView.motionBlurMode = (currentEffect == 11);
        canvasView.zoomBlurMode = (currentEffect == 12);
        canvasView.sphereMode = (currentEffect == 29||currentEffect == 30);
        // The slider is shown when the stored slot holds exactly one value, which is the case for
        // effects 4, 6, 7, 8, 13, 16 to 21 and 23 after their first run. It is also shown for
        // effect 27, which keeps strength as the fourth of its four values.
        valueContent.setVisibility(currentEffect == 27 || AppState.effectValues[currentEffect].size() == 1 ? View.VISIBLE : View.GONE);
        switch (currentEffect) {
            case 4:
                // Each case inverts the scaling used when the value was stored, so the slider
                // reopens where it was left. For blur, a stored 3.5 becomes (3.5 - 1) * 8 = 20.
                valueSeekBar.setProgress((int) ((((Float) AppState.effectValues[currentEffect].get(0)) - 1) * 8));
                break;
            case 6:
                valueSeekBar.setProgress((int) (((Float) AppState.effectValues[currentEffect].get(0)) * 15));
                break;
            case 7:
                valueSeekBar.setProgress(((Integer) AppState.effectValues[currentEffect].get(0)));
                break;
            case 8:
                valueSeekBar.setProgress(((Integer) AppState.effectValues[currentEffect].get(0)));
                break;
            case 11:
                Toast.makeText(context,context.getResources().getString(R.string.toast_motion_effect),Toast.LENGTH_SHORT).show();
                break;
            case 12:
                Toast.makeText(context,context.getResources().getString(R.string.toast_zoom_effect),Toast.LENGTH_SHORT).show();
                break;
            case 13:
                valueSeekBar.setProgress((int) (((Float) AppState.effectValues[currentEffect].get(0)) * 25));
                break;

            case 16:
                valueSeekBar.setProgress((int) (((Float) AppState.effectValues[currentEffect].get(0)) * 10));
                break;
            case 17:
                valueSeekBar.setProgress((int) (((Float) AppState.effectValues[currentEffect].get(0)) * 10));
                break;
            case 18:
                valueSeekBar.setProgress((int) (((Float) AppState.effectValues[currentEffect].get(0)) * 10));
                break;
            case 19:
                valueSeekBar.setProgress((int) (((Float) AppState.effectValues[currentEffect].get(0)) * 10));
                break;
            case 20:
                valueSeekBar.setProgress((int) (((Float) AppState.effectValues[currentEffect].get(0)) * 20));
                break;
            case 21:
                valueSeekBar.setProgress((int) (((Float) AppState.effectValues[currentEffect].get(0)) * 100));
                break;

            case 23:
                valueSeekBar.setProgress((int) (((Float) AppState.effectValues[currentEffect].get(0)) * 1000));
                break;

            case 27:
                // Strength is stored as progress / 255, so multiplying by 255 restores it. For
                // example, 51 is stored as about 0.2.
                valueSeekBar.setProgress((int) (((Float) AppState.effectValues[currentEffect].get(3)) * 255));
                break;
            case 29:
                Toast.makeText(context,context.getResources().getString(R.string.toast_glass_effect),Toast.LENGTH_SHORT).show();
                break;
            case 30:
                Toast.makeText(context,context.getResources().getString(R.string.toast_sphere_effect),Toast.LENGTH_SHORT).show();
                break;
        }
        // Effects 1, 2, 3, 10, 15, 22, 24 and 27 open a dialog whose listener starts the task.
        // Effects 11, 12, 29 and 30 start nothing here; applyMotionBlur, applyZoomBlur and
        // applyGlassSphere start their tasks instead. Every other effect runs at once with the
        // slider value.
        if (currentEffect == 1) {
            showContrastDialog();
        } else if (currentEffect == 2) {
            showHueSaturationDialog();
        } else if (currentEffect == 3) {
            showBrightContrastDialog();
        } else if (currentEffect == 10) {
            showColorBalanceDialog();
        } else if (currentEffect == 11 || currentEffect == 12||currentEffect == 29 || currentEffect == 30) {
        } else if (currentEffect == 15) {
            showCrossHatchDialog();
        } else if (currentEffect == 22) {
            showUnsharpDialog();
        } else if (currentEffect == 24) {
            showLevelsDialog();
        } else if (currentEffect == 27) {
            showColorPickerDialog();
        } else {
            ApplyEffectTask task = new ApplyEffectTask();
            task.execute(new String[]{valueSeekBar.getProgress() + ""});
        }
    }

    /**
     * The banner is shown only for non-premium users in the editor, and only once onAdLoaded has
     * set adLoaded. That is why onAdLoaded calls this method again.
     */
    public void showBannerAd() {
        if (!AppState.isPremium) {
            if (chooseLayout.getVisibility() != View.VISIBLE) {
                if (bannerAd != null && adLoaded) {
                    bannerAd.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * Switches the editor to step 1 to 6. It updates the canvas step flags, the tool panels, the
     * icons and the slider, and a repeated tap on the current step toggles the sub-tool panel.
     */
    public void showStep(int step) {
        // Entering step 4 without a selection redirects to step 3. This check runs before the
        // visibility guard, so it applies on every call.
        if (step == 4 && !canvasView.hasSelection) {
            showNoAreaDialog(null);
            showStep(3);
            return;
        }
        Log.d("EDITOR", "presentStepContainer " + step);
        // While the chooser hides the editor, calls are ignored, except the first one from
        // onCreateView, made while currentStep is still -1.
        if (mainLayout.getVisibility() != View.VISIBLE && currentStep != -1) {
            return;
        }
        // A second tap on zoom returns to lastStep. For example, from step 4 a tap on zoom gives
        // step 1, and another tap gives step 4 again. A second tap on any other step hides the sub
        // tools when they are shown.
        if (step == currentStep && currentStep == 1 && currentStep != -1) {
            step = lastStep;
        } else if (step == currentStep && isToolVisible()) {
            hideSubTools();
        } else {
            showSubTools();
        }
        currentStep = step;
        // Zoom is never recorded as lastStep, so zoom can always return to a working step.
        if (currentStep != 1) lastStep = currentStep;
        canvasView.zoomStep = (currentStep == 1);
        // While zooming, the other step flags keep their previous values, so the canvas still
        // knows which step lies underneath.
        if (!canvasView.zoomStep) {
            canvasView.drawStep = (currentStep == 2);
            canvasView.selectStep = (currentStep == 3);
            canvasView.effectStep = (currentStep == 4);
            canvasView.doneStep = (currentStep == 6);
            canvasView.brushStep = (currentStep == 5);
        }
        canvasView.invalidate();
        hideAllContents();
        zoomIcon.setImageBitmap(AppState.icons.get("step_zoom_un_select"));
        drawShapeIcon.setImageBitmap(AppState.icons.get("step_draw_un_select"));
        selectIcon.setImageBitmap(AppState.icons.get("step_select_un_select"));
        effectIcon.setImageBitmap(AppState.icons.get("step_effect_un_select"));
        brushStepIcon.setImageBitmap(AppState.icons.get("step_brush_un_select"));
        doneIcon.setImageBitmap(AppState.icons.get("step_done_un_select"));
        zoomInfoText.setVisibility(currentStep == 1 || currentStep == 3 ? View.VISIBLE : View.GONE);
        // This runs after showSubTools or hideSubTools, so it has the final say: the apply button
        // is shown only in step 4 while the tools are shown.
        applyButton.setVisibility(currentStep == 4 && isToolVisible() ? View.VISIBLE : View.GONE);
        switch (step) {
            case 1:
                zoomInfoText.setText(context.getResources().getText(R.string.zoom_info));
                showHint("Use your fingers to zoom or move your picture");
                zoomContent.setVisibility(View.GONE);
                zoomIcon.setImageBitmap(AppState.icons.get("step_zoom_select"));
                valueContent.setVisibility(View.GONE);
                // The perspective controls appear in zoom only once an image is loaded, that is,
                // when the chooser is GONE.
                if (chooseLayout.getVisibility() == View.GONE) {
                    perspectiveLayout.setVisibility(View.VISIBLE);
                } else {
                    perspectiveLayout.setVisibility(View.GONE);
                }

                swipeLayout.setVisibility(View.GONE);

                break;

            case 2:
                showHint("Use your fingers draw");
                drawContent.setVisibility(View.VISIBLE);
                drawShapeIcon.setImageBitmap(AppState.icons.get("step_draw_select"));
                valueContent.setVisibility(View.VISIBLE);
                // Maps stroke size to progress as (size - 1) * 5. For example, size 4 shows as 15,
                // and applySeekValue maps it back with progress / 5 + 1.
                valueSeekBar.setProgress(((int) (canvasView.strokeSize) - 1) * 5);
                perspectiveLayout.setVisibility(View.GONE);
                if (chooseLayout.getVisibility() == View.GONE)
                    swipeLayout.setVisibility(View.VISIBLE);
                else swipeLayout.setVisibility(View.GONE);
                break;
            case 3:
                zoomInfoText.setText(context.getResources().getText(R.string.select_info));
                showHint("Touch into area you want to apply effect later");
                selectContent.setVisibility(View.VISIBLE);
                selectIcon.setImageBitmap(AppState.icons.get("step_select_select"));
                valueContent.setVisibility(View.GONE);
                perspectiveLayout.setVisibility(View.GONE);
                if (chooseLayout.getVisibility() == View.GONE)
                    swipeLayout.setVisibility(View.VISIBLE);
                else swipeLayout.setVisibility(View.GONE);
                break;
            case 4:
                showHint("Select effect you want");
                effectContent.setVisibility(View.VISIBLE);
                effectIcon.setImageBitmap(AppState.icons.get("step_effect_select"));
                valueContent.setVisibility(View.GONE);
                // The first visit applies effect 0. currentEffect is set to 0 before the call so
                // that applyEffect's reset of the previous label has a valid index.
                if (currentEffect == -1) {
                    currentEffect = 0;
                    applyEffect(0);
                }
                // The slider stays visible on return to step 4 for effects 4, 6, 7 and 8, which
                // showed it when they were applied.
                if (currentEffect == 4 || currentEffect == 6 || currentEffect == 7 || currentEffect == 8) {
                    valueContent.setVisibility(View.VISIBLE);
                }
                perspectiveLayout.setVisibility(View.GONE);
                if (chooseLayout.getVisibility() == View.GONE)
                    swipeLayout.setVisibility(View.VISIBLE);
                else swipeLayout.setVisibility(View.GONE);
                break;
            case 5:
                showHint("Adjust your result");
                editContent.setVisibility(View.VISIBLE);
                brushStepIcon.setImageBitmap(AppState.icons.get("step_brush_select"));
                valueContent.setVisibility(View.VISIBLE);
                valueSeekBar.setProgress(((int) (canvasView.strokeSize) - 1) * 5);
                perspectiveLayout.setVisibility(View.GONE);
                if (chooseLayout.getVisibility() == View.GONE)
                    swipeLayout.setVisibility(View.VISIBLE);
                else swipeLayout.setVisibility(View.GONE);
                break;
            case 6:
                showHint("This is your result");
                doneContent.setVisibility(View.VISIBLE);

                doneIcon.setImageBitmap(AppState.icons.get("step_done_select"));
                valueContent.setVisibility(View.GONE);
                perspectiveLayout.setVisibility(View.GONE);
                if (chooseLayout.getVisibility() == View.GONE)
                    swipeLayout.setVisibility(View.VISIBLE);
                else swipeLayout.setVisibility(View.GONE);

                // Opening the done step can show the rate prompt under the same conditions as a
                // save, but it does not raise the save counter.
                int saveCount = Preferences.getSaveCount(context);
                boolean rateEnabled = Preferences.isRateEnabled(context);
                Log.d("EDITOR","save count "+saveCount+" "+rateEnabled);
                if(saveCount>=3&&rateEnabled&&canShowRate&&Math.random()<0.3){
                    showRateDialog();
                }


                break;
        }
    }

    /**
     * Called once from onCreateView. The listener set there records success in adLoaded and shows
     * the banner.
     */
    public void loadBannerAd() {
        adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    /**
     * The sub-tool container's visibility is the single source for whether tools are open.
     * showStep and the apply-button rule read it.
     */
    public boolean isToolVisible() {
        return subToolContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * The banner is hidden together with the sub tools. showSubTools shows it again only when it
     * is loaded and the user is not premium.
     */
    public void hideSubTools() {
        if (bannerAd != null) bannerAd.setVisibility(View.GONE);
        subToolContainer.setVisibility(View.GONE);
        applyButton.setVisibility(View.GONE);
    }

    public void showSubTools() {
        subToolContainer.setVisibility(View.VISIBLE);
        if (bannerAd != null && !AppState.isPremium && adLoaded)
            bannerAd.setVisibility(View.VISIBLE);
        applyButton.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the slider is released. In step 4 it reapplies the current effect, and in steps
     * 2 and 5 it sets the stroke size. Other steps ignore the slider.
     */
    public void applySeekValue() {
        switch (currentStep) {
            case 4:
                showHint("Use this seek bar to change value of selected effect");
                // Effect 27 keeps its colour and replaces only the fourth stored value with
                // progress / 255 before the task reads the slot.
                if (currentEffect == 27) {
                    float red = ((Float) AppState.effectValues[currentEffect].get(0));
                    float green = ((Float) AppState.effectValues[currentEffect].get(1));
                    float blue = ((Float) AppState.effectValues[currentEffect].get(2));
                    AppState.effectValues[currentEffect] = new ArrayList<Float>();
                    AppState.effectValues[currentEffect].add(red);
                    AppState.effectValues[currentEffect].add(green);
                    AppState.effectValues[currentEffect].add(blue);
                    AppState.effectValues[currentEffect].add((float) valueSeekBar.getProgress() / 255);
                }
                ApplyEffectTask task = new ApplyEffectTask();
                task.execute(new String[]{valueSeekBar.getProgress() + ""});
                break;
            case 5:
                showHint("Use this seek bar to change size of brush");
                // Integer division groups progress into bands of five. For example, 17 gives 17 /
                // 5 + 1 = 4, the same size as 15.
                canvasView.setStrokeSize(valueSeekBar.getProgress() / 5 + 1);
                break;
            case 2:
                showHint("Use this seek bar to change size of out line");
                canvasView.setStrokeSize(valueSeekBar.getProgress() / 5 + 1);
                break;

        }
    }

    /**
     * Opens the promotion dialog from the chooser screen's ad button.
     */
    public void showAdDialog() {
        Log.d("EDITOR", "open ad");
        AdDialog adDialog = new AdDialog(context);
        adDialog.show();
    }

    /**
     * Opens SettingActivity. onResume rereads the edit settings after the user returns.
     */
    public void openSettings() {
        Log.d("EDITOR", "open setting");
        Intent intent = new Intent(activity, SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Clears canShowRate first, so later save or done-step checks cannot show the prompt again in
     * this view.
     */
    public void showRateDialog() {
        canShowRate = false;
        RateDialog rateDialog = new RateDialog(context);
        rateDialog.show();
    }

    /**
     * Premium and regular users see different messages. Saving goes through saveWithPermission,
     * which requests storage permission before writing.
     */
    public void showSaveFinalDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(AppState.coloredText(context.getResources().getColor(R.color.title_color), context.getResources().getString(R.string.save_final)));
        if (AppState.isPremium) {
            builder.setMessage(context.getResources().getString(R.string.save_final_body_pro));
        } else {
            builder.setMessage(context.getResources().getString(R.string.save_final_body));
        }
        builder.setCancelable(true);

        builder.setPositiveButton("Save",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        saveWithPermission();
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

// create alert dialog
        final AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                AppState.styleDialog(dialog);

            }
        });
        dialog.show();
    }

    /**
     * When the permission is granted, the result image is saved in the background under a
     * yyyyMMdd_HHmmss name. Two saves within the same second get the same name, and the second
     * replaces the first. A denial shows the permission-denied toast.
     */
    public void saveWithPermission() {
        PermissionManager.getInstance(context).checkPermissions(Collections.singleton("android.permission.WRITE_EXTERNAL_STORAGE"),
                new PermissionManager.PermissionRequestListener() {

                    @Override
                    public void onPermissionGranted() {
                        try {
                            Bitmap imageBitmap = canvasView.getResultImage();
                            String timeStamp = new SimpleDateFormat(
                                    "yyyyMMdd_HHmmss").format(new Date());
                            // The bitmap and the time-stamp name are captured in the constructor.
                            // The empty array passed to execute is not used for saving.
                            SaveImageTask saveimageTask = new SaveImageTask(imageBitmap, timeStamp);
                            saveimageTask.execute(new String[]{});
                        } catch (Exception e) {
                            Log.d("EDITOR", "error final " + e.toString());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(context, context.getResources().getString(R.string.permission_denied_open_save), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Confirming calls mergeResult(true). The apply button in onCreateView merges with false.
     */
    public void showSaveTempDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(AppState.coloredText(context.getResources().getColor(R.color.title_color), context.getResources().getString(R.string.save_temp)));
        builder.setMessage(AppState.coloredText(context.getResources().getColor(R.color.text_color_black), context.getResources().getString(R.string.save_temporary_guide)));

        builder.setCancelable(true);

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        canvasView.mergeResult(true);
                        Toast.makeText(context, "Done", Toast.LENGTH_SHORT).show();
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

// create alert dialog
        final AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                AppState.styleDialog(dialog);

            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        maybeShowPopupAd();
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

            try {
                Uri uri = data.getData();
                // The picked Uri is stored on the activity and also passed as the "url" string
                // extra. Any exception here, such as a missing result Uri, shows the permission
                // dialog.
                activity.imageUri = uri;
                Intent intent = new Intent(context, AdjustBackgroundActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", uri.toString());
                intent.putExtras(bundle);
                startActivityForResult(intent,1);
            } catch (Exception e) {
                showPermissionDialog();
            }
        }else if(requestCode==1&&resultCode== Activity.RESULT_OK){
            try{
                // Leaves the chooser for the editor. It makes the tools opaque and replaces the
                // touch-swallowing listener from onCreateView with one that returns false, so
                // touches go through again.
                mainLayout.setVisibility(View.VISIBLE);
                chooseLayout.setVisibility(View.GONE);
                toolContainer.setAlpha(1);
                toolContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                // A failure while the image loads is logged and shown as the storage-permission
                // dialog.
                canvasView.loadImage();
                showBannerAd();

            }catch (Exception e){
                Log.d("EDITOR","load image "+e.toString());
                showPermissionDialog();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (AllInOneActivity) getActivity();
        context = activity;
        AppState.init();
        rootView = inflater.inflate(R.layout.work_layout, container, false);
        AppState.loadResources(context);
        try {
            Calendar calendar = Calendar.getInstance();
            long current = calendar.getTimeInMillis();
            // canShowRate becomes true when at least 60000 ms, one minute, have passed since the
            // time saved on the last exit or menu return. A restart 30 seconds later blocks the
            // prompt. A missing or unparsable stored time leaves the field at its default of true.
            long lastRun = Long.parseLong(Preferences.getLastRunTime(context));
            if (current - lastRun >= 60000) {
                canShowRate = true;
            } else {
                canShowRate = false;
            }
            Log.d("EDITOR", "last run " + lastRun + " current " + current + " " + canShowRate);
        } catch (Exception e) {

        }
        bannerAd = rootView.findViewById(R.id.banner_AdView_tool);
        bannerAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
                Log.d("EDITOR", "ads success");
                showBannerAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("EDITOR", "ads fail" + errorCode);
            }

        });
        // The banner is requested at once, while the chooser is still shown. showBannerAd keeps it
        // hidden until the editor is visible.
        loadBannerAd();
        initToolPanel();
        initStepButtons();
        mainLayout = rootView.findViewById(R.id.work_main);
        // The editor starts hidden behind the chooser. onActivityResult swaps the two after an
        // image is loaded.
        mainLayout.setVisibility(View.GONE);
        chooseLayout = rootView.findViewById(R.id.work_choose_image);
        galleryButton = rootView.findViewById(R.id.choose_image_gallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maybeShowPopupAd();
                // The gallery opens only after write permission is granted. A denial shows a toast
                // and nothing else.
                PermissionManager.getInstance(context).checkPermissions(Collections.singleton("android.permission.WRITE_EXTERNAL_STORAGE"),
                        new PermissionManager.PermissionRequestListener() {

                            @Override
                            public void onPermissionGranted() {
                                openGallery();
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(context, context.getResources().getString(R.string.permission_denied_open_gallery), Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        });
        swipeLayout = rootView.findViewById(R.id.work_ln_swipe);
        chooseLayout.setVisibility(View.VISIBLE);
        toolContainer = rootView.findViewById(R.id.work_tool_container);
        // The tool strip is invisible and swallows touches until an image is loaded.
        // onActivityResult restores both.
        toolContainer.setAlpha(0);
        toolContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        settingsButton = rootView.findViewById(R.id.choose_image_camera);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
            }
        });
        adButton = rootView.findViewById(R.id.choose_image_ad);
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdDialog();
            }
        });
        // Premium users never see the ad button, and neither do users who have a certain other
        // package installed. Otherwise the button ends up visible.
        if (!AppState.isPremium) {
            int count = Preferences.getCancelCount(context);
            if (AppState.isPackageInstalled("com.example.app.artgif", context.getPackageManager())) {
                adButton.setVisibility(View.GONE);
            } else {
                double chance = Math.random() - (count * 0.2);
                Log.d("EDITOR","cancel count "+chance+" "+count * 0.2);
                if (chance > 0) {
                    adButton.setVisibility(View.VISIBLE);
                } else {
                    adButton.setVisibility(View.VISIBLE);
                }
            }

        } else {
            adButton.setVisibility(View.GONE);
        }
        versionText = rootView.findViewById(R.id.choose_image_version);
        String version = "";
        try {
            // The version label falls back to an empty string when the package lookup fails.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (AppState.isPremium) {
            versionText.setText("Premium " + version);
        } else {
            versionText.setText("Regular " + version);
        }
        perspectiveLayout = rootView.findViewById(R.id.work_ln_perspective);
        switchModeButton = rootView.findViewById(R.id.work_bt_switch_mode);
        guideButton = rootView.findViewById(R.id.work_bt_guide);
        perspectiveLayout.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.GONE);
        switchModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showModeDialog(null);
            }
        });
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuideDialog guideDialog = new GuideDialog(context, false);
                guideDialog.setCancelable(true);
                guideDialog.setCanceledOnTouchOutside(false);
                guideDialog.show();
            }
        });
        // The canvas must exist before initDrawPanel and showStep use it, and the slider before
        // showStep sets its progress.
        initCanvas();
        initStepContents();
        initDrawPanel();
        initSeekBar();
        applyButton = rootView.findViewById(R.id.tool_bt_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                canvasView.mergeResult(false);
                Toast.makeText(context, context.getResources().getString(R.string.done), Toast.LENGTH_SHORT).show();
            }
        });

        zoomInfoText = rootView.findViewById(R.id.tv_zoom);

        // This first call runs while the chooser is shown. It passes the visibility guard only
        // because currentStep is still -1.
        showStep(2);
        initPreview();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                delayedInit();
            }
        }, 500);
        popupAd = new InterstitialAd(context);
        popupAd.setAdUnitId(context.getResources().getString(R.string.pop_up_ad_unit_id));
        popupAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                System.out.print("popup ad is loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                // Each close triggers a new load, so an ad can be ready the next time
                // maybeShowPopupAd picks one.
                loadPopupAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
        loadPopupAd();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            AppState.sourceBitmap.recycle();
            canvasView.release();
        } catch (Exception e) {
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = true;
        if (grantResults == null) granted = false;
        else {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    break;
                }

            }
        }
        Log.d("EDITOR", "permission result " + granted);
    }

    @Override
    public void onResume() {
        super.onResume();
        canShowPreview = true;
        canvasView.editSetting = Preferences.loadEditSetting(context);


    }

    /**
     * Does nothing on the chooser screen. Confirming asks the canvas to clear its edges.
     */
    public void confirmClearAll() {
        if (chooseLayout.getVisibility() == View.VISIBLE) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(AppState.coloredText(context.getResources().getColor(R.color.title_color), context.getResources().getString(R.string.clear_all_edge_title)));
        builder.setMessage(context.getResources().getString(R.string.clear_all_edge_body));

        builder.setCancelable(true);

        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        canvasView.clearEdges();
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        final AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                AppState.styleDialog(dialog);

            }
        });
        dialog.show();
    }

    /**
     * Sends the user to this app's system details page to grant storage access. If no activity can
     * handle that intent, the error is only printed.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage("Need Storage permission");

        builder.setCancelable(true);

        builder.setPositiveButton("Grant in Setting",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Toast.makeText(context, "We need this permission to work with your phone", Toast.LENGTH_SHORT).show();
                    }
                });


        final AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                AppState.styleDialog(dialog);

            }
        });
        dialog.show();
    }

    /**
     * Highlights the draw or the eraser icon from canvasView.drawMode alone. Any state with
     * drawMode false is shown as eraser.
     */
    public void updateDrawIcons() {
        if (canvasView.drawMode) {
            showHint("Select draw out line icon, use your finger to draw out line");
            drawOutlineIcon.setImageBitmap(AppState.icons.get("draw_select"));
            eraseOutlineIcon.setImageBitmap(AppState.icons.get("eraser_un_select"));
        } else {
            showHint("Select eraser icon to erase out line");
            drawOutlineIcon.setImageBitmap(AppState.icons.get("draw_un_select"));
            eraseOutlineIcon.setImageBitmap(AppState.icons.get("eraser_select"));
        }

    }

    /**
     * Opened for effect 3. The slot must hold at least three Float values. The listener's three
     * ints go through case 3 and AppState.scaleChannel.
     */
    public void showBrightContrastDialog() {
        new BrightContrastDialog(context, ((Float) AppState.effectValues[currentEffect].get(0)), (((Float) AppState.effectValues[currentEffect].get(1))), (((Float) AppState.effectValues[currentEffect].get(2))), new BrightContrastDialog.Listener() {
            @Override
            public void onValuesChanged(int red, int green, int blue) {
                Log.d("EDITOR", "adjust bright contrast " + red + " " + green + " " + blue);
                ApplyEffectTask task = new ApplyEffectTask();
                task.execute(new String[]{red + "", green + "", blue + ""});
            }
        }).show();
    }

    /**
     * Opened for effect 1. The slot must hold at least two Floats, and the two ints reach case 1
     * in the same order.
     */
    public void showContrastDialog() {
        new ContrastDialog(context, ((Float) AppState.effectValues[currentEffect].get(0)), (((Float) AppState.effectValues[currentEffect].get(1))), new ContrastDialog.Listener() {
            @Override
            public void onValuesChanged(int brightness, int contrast) {
                Log.d("EDITOR", "adjust bright contrast " + brightness + " " + contrast);
                ApplyEffectTask task = new ApplyEffectTask();
                task.execute(new String[]{brightness + "", contrast + ""});
            }
        }).show();
    }

    /**
     * Opened for effect 15. The two floats it sends are parsed with Float.parseFloat in case 15.
     */
    public void showCrossHatchDialog() {
        new CrossHatchDialog(context, ((Float) AppState.effectValues[currentEffect].get(0)), (((Float) AppState.effectValues[currentEffect].get(1))), new CrossHatchDialog.Listener() {
            @Override
            public void onValuesChanged(float strength, float blend) {
                Log.d("EDITOR", "adjust CrossHatchDialog " + strength + " " + blend);
                ApplyEffectTask task = new ApplyEffectTask();
                task.execute(new String[]{strength + "", blend + ""});
            }
        }).show();
    }

    /**
     * Opened for effect 22. The slot must hold five Floats, and all five values are sent, in
     * order, to case 22.
     */
    public void showUnsharpDialog() {
        new UnsharpDialog(context, ((Float) AppState.effectValues[currentEffect].get(0)), (((Float) AppState.effectValues[currentEffect].get(1))), (((Float) AppState.effectValues[currentEffect].get(2))), (((Float) AppState.effectValues[currentEffect].get(3))), (((Float) AppState.effectValues[currentEffect].get(4))), new UnsharpDialog.Listener() {
            @Override
            public void onValuesChanged(float radius, float amount, float threshold, float black, float white) {
                Log.d("EDITOR", "adjust UnSharpenDialog " + radius + " " + amount + " " + threshold + " " + black + " " + white);
                ApplyEffectTask task = new ApplyEffectTask();
                task.execute(new String[]{radius + "", amount + "", threshold + "", black + "", white + ""});
            }
        }).show();
    }

    /**
     * Opened for effect 2 with 0 as its third starting value. Case 2 reads only the first two of
     * the three ints sent.
     */
    public void showHueSaturationDialog() {
        new HueSaturationDialog(context, ((Float) AppState.effectValues[currentEffect].get(0)), (((Float) AppState.effectValues[currentEffect].get(1))), 0, new HueSaturationDialog.Listener() {
            @Override
            public void onValuesChanged(int hue, int saturation, int brightness) {
                Log.d("EDITOR", "adjust hsv " + hue + " " + saturation + " " + brightness);
                ApplyEffectTask task = new ApplyEffectTask();
                task.execute(new String[]{hue + "", saturation + "", brightness + ""});
            }
        }, 1).show();
    }

    /**
     * Opened for effect 10. The three ints are parsed with Integer.parseInt in case 10, which
     * matches this listener's int values.
     */
    public void showColorBalanceDialog() {

        new ColorBalanceDialog(context, ((Float) AppState.effectValues[currentEffect].get(0)), (((Float) AppState.effectValues[currentEffect].get(1))), (((Float) AppState.effectValues[currentEffect].get(2))), new ColorBalanceDialog.Listener() {
            @Override
            public void onValuesChanged(int spacing, int width, int threshold) {
                Log.d("EDITOR", "adjust hsv " + spacing + " " + width + " " + threshold);
                ApplyEffectTask task = new ApplyEffectTask();
                task.execute(new String[]{spacing + "", width + "", threshold + ""});
            }
        }).show();
    }

    /**
     * Opened for effect 24. Its two floats reach case 24, and the vignette tint comes from
     * brushColor instead.
     */
    public void showLevelsDialog() {

        new LevelsDialog(context, ((Float) AppState.effectValues[currentEffect].get(0)), (((Float) AppState.effectValues[currentEffect].get(1))), new LevelsDialog.Listener() {
            @Override
            public void onValuesChanged(float start, float end) {
                Log.d("EDITOR", "adjust CrossHatchDialog " + start + " " + end);
                ApplyEffectTask task = new ApplyEffectTask();
                task.execute(new String[]{start + "", end + ""});
            }
        }).show();
    }

    /**
     * Opened for effect 27. The starting colour is built from the first three stored values. A
     * pick replaces those three, keeps the fourth (strength), and runs the task. Case 27 reads the
     * slot and ignores the colour string.
     */
    public void showColorPickerDialog() {
        ColorPickerDialog dialog = new ColorPickerDialog(context, AppState.toColor((((Float) AppState.effectValues[currentEffect].get(0))), (((Float) AppState.effectValues[currentEffect].get(1))), (((Float) AppState.effectValues[currentEffect].get(2)))), new ColorPickerDialog.ColorPickerCallback() {
            @Override
            public void onColorPicked(int color) {
                float[] arr = AppState.toComponents(color);
                float value = (Float) AppState.effectValues[currentEffect].get(3);
                AppState.effectValues[currentEffect] = new ArrayList<Float>();
                AppState.effectValues[currentEffect].add(arr[0]);
                AppState.effectValues[currentEffect].add(arr[1]);
                AppState.effectValues[currentEffect].add(arr[2]);
                AppState.effectValues[currentEffect].add(value);
                ApplyEffectTask task = new ApplyEffectTask();
                task.execute(new String[]{color + ""});
            }
        });
        dialog.show();
    }

}
