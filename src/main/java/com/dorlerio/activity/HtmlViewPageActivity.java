/*
 * Shows one category's text items, read through DatabaseUtility, as HTML pages in a ViewPager with
 * an Arabic page and, when present, translation and transliteration pages, and keeps a bookmarked
 * scroll position per page in the database. It also prepares the category's audio from a bundled
 * asset or from a copy downloaded into the public Music folder, drives a seek bar with a 100 ms
 * handler loop, and pauses around phone calls. Two counters sit beside the text: a tasbeeh counter
 * stored in MySharedPreferences, and a draggable tap button counting into G.counter against
 * G.maxCounter. onCreate runs initUI, initControl, initDataTasbeeh and initData in that order. The
 * text strings initData builds are then read by the tab, share, call and close code.
 */
package com.dorlerio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.dorlerio.G;
import com.dorlerio.R;
import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.fragment.WebiewFragment;
import com.dorlerio.info.GlobalValue;
import com.dorlerio.object.Item;
import com.dorlerio.object.MediaInfo;
import com.dorlerio.object.NewPosittionInfo;
import com.dorlerio.utility.ClassSound;
import com.dorlerio.utility.DialogUtility;
import com.dorlerio.utility.MySharedPreferences;
import com.dorlerio.utility.NetworkUtility;
import com.dorlerio.utility.Utilities;
import com.dorlerio.widget.AutoResizeTextView;
import com.dorlerio.widget.SlidingLayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as its own click, seek bar and touch listener. onClick dispatches on view id for the
 * player, download, share, bookmark and tab buttons. The seek bar callbacks pause the tick loop
 * and seek the player, and onTouch drives the floating tap counter.
 */
public class HtmlViewPageActivity extends FragmentActivity implements OnClickListener,
        OnSeekBarChangeListener, OnTouchListener {

    private LinearLayout llBottom;
    private TextView lblTitle;
    private TextView lblTime;
    private TextView lblCurrentTime;
    private SeekBar seekBar;
    /**
     * Created with the activity on the main thread, so its posts run there. It carries the 100 ms
     * progress ticks and the delayed file cleanup after a cancelled download.
     */
    private Handler mHandler = new Handler();
    private ImageView imgPlay;
    private ImageView imgStart;
    private TextView imgSpeed;
    private ImageView imgDownload;
    private ImageView imgStickPosition;
    private ImageView imgShare;
    /**
     * Assigned in setupPhoneListener before the listener is built, so onDestroy can unregister
     * through it whenever phoneStateListener is set.
     */
    TelephonyManager mgr;
    PhoneStateListener phoneStateListener;
    /**
     * Set when a call rings or goes off hook. The idle callback acts only when it is set, so
     * resuming audio and restoring the scroll position happen once per call and not for an idle
     * state with no call before it.
     */
    private boolean ringPhone = false;
    /**
     * True after the user starts playback and false after a pause from the play button. The
     * call-ended branch resumes audio only when it is true, so audio paused by hand stays paused
     * after a call.
     */
    private boolean isPlayAudio = false;
    /**
     * Bookmark flag for the current tab, refreshed from the database on each tab switch and
     * toggled by the bookmark button. It is the flag written with each saved position row and the
     * test processWhenClose uses.
     */
    private boolean isStickPosition = false;
    /**
     * Becomes true in the player's onPrepared and false again on back. imgStart plays when it is
     * true and otherwise starts a download.
     */
    private boolean isLoadAudio = false;
    /**
     * Index of the shown ViewPager page, and also the tabIndex half of the (idHtml, tabIndex) key
     * for saved positions.
     */
    private int currentTab = 0;
    private ViewPager viewPager;
    private RelativeLayout btnArabicTab;
    private RelativeLayout btnTransliterationTab;
    private RelativeLayout btnTranslationTab;
    private View viewSelectedArabic;
    private View viewSelectedTransliteration;
    private View viewSelectedTranslation;
    private List<WebiewFragment> arrFragments;
    private List<String> listTab;
    private HTMLFragmentAdapter pagerAdapter;
    public String htmlString = "";
    /**
     * One of the TABS_WITH_* values chosen by setListTab. It tells updateSelectedTab and the
     * transliteration button whether transliteration sits on page 1 or page 2.
     */
    private int current_status_tabs = 0;
    /**
     * Playback speed, cycled by the speed button through 1, 1.5 and 2 and back to 1.
     */
    private float speed = 1;
    /**
     * Scroll position read from the current fragment when a call starts, and written back to it
     * when the call ends.
     */
    private int positionCallCome = 0;
    /**
     * Public Music directory plus the app name with spaces removed. Downloads are written here,
     * and loadMusic looks here for a downloaded copy.
     */
    private String Stored_Music_SDCard_Path = "";
    /**
     * Distinct request codes let onRequestPermissionsResult tell the phone-state request from the
     * storage request.
     */
    private static final int REQUEST_READ_EXTERNAL_PHONE = 50482;
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 50487;
    public int isTrans;
    private TextView tv_nodata;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    Item item;
    ImageView imgPerson;
    private ImageView imgShowHideTasbeeh;
    private SlidingLayer sllTasbeeh;
    private LinearLayout llSliderMain;
    private FragmentActivity self;
    public String idHtml;
    String idCate;
    private MediaInfo mediaInfo;
    private MySharedPreferences pre;
    private EditText txtCount;
    private EditText txtAddWord;
    private Button btnAdd;
    private TextView lblQuantityShow;
    private AutoResizeTextView textView;
    private ViewGroup _textViewcontainer;
    private Button btnReset;
    private LinearLayout l_seekbar;

    LinearLayout mainCountLin;
    EditText txtLimitCount;
    TextView txtCountCunter;
    TextView txtCounter;
    long startClickTime;

    /**
     * Layouts recorded by setListTab. ALL means Arabic with both other tabs, and also Arabic
     * alone. TRANSLATION means Arabic plus translation, and TRANSLITERATION means Arabic plus
     * transliteration on page 1.
     */
    public static int TABS_WITH_TRANSLATION = 1;
    public static int TABS_WITH_TRANSLITERATION = 2;
    public static int TABS_WITH_ALL = 0;
    public String textImage;
    public String textContent;
    public String name;
    String desc;
    public float yPos;
    private float dX;
    ImageView imgFloatTap;
    private float dY;
    private static final float CLICK_DRAG_TOLERANCE = 10; // Often, there will
    // be a slight, unintentional, drag when the user taps the FAB, so we need
    // to account for this.
    private float downRawX;
    private float downRawY;
    /**
     * Size of llHtmlView, filled in by the runnable creatTopCount posts, after layout has given
     * the view a size.
     */
    int windowwidth ;
    int windowheight ;
    RelativeLayout llHtmlView ;
    /**
     * Gives a 50 ms vibration through the application's Vibrator service. The tasbeeh counter
     * calls it when a non-zero target is reached and on every tap after that.
     */
    public static void vibrate(HtmlViewPageActivity activity) {
        Vibrator v = (Vibrator) activity.getApplicationContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(50);
    }

    /**
     * Reads the category id, title, description and the isTrans flag (default 1) from the
     * launching intent. It then builds the screen in a fixed order: views first, since the three
     * later steps dereference them, and initData last, which builds the pager and loads audio.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_html_details);
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(
               WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        self = this;
        // Computed once here with the same rule storeMusictoSDcard uses, so the asset copy and the
        // download land in the same folder.
        Stored_Music_SDCard_Path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/" + getString(R.string.app_name).replace(" ","");
        Intent intentHtml = getIntent();
        idCate = intentHtml.getStringExtra("idCate");
        name = intentHtml.getStringExtra("name");
        desc = intentHtml.getStringExtra("desc");
        isTrans = intentHtml.getIntExtra("isTrans", 1);
        // Looked up here, outside initUI; both creatTopCount and the show/hide button change this
        // bar's visibility.
        mainCountLin = findViewById(R.id.mainCountLin);
        initUI();
        initControl();
        initDataTasbeeh();
        initData();

    }

    /**
     * Built on the first press of the show/hide button, while imgFloatTap is still null. It shows
     * the count bar, binds the limit field to G.maxCounter, wires the reset button, and makes the
     * floating tap button visible and draggable. Later presses only toggle visibility, so these
     * listeners are attached once.
     */
    public void creatTopCount() {
        mainCountLin.setVisibility(View.VISIBLE);
        llHtmlView = findViewById(R.id.llHtmlView);
        txtCounter = findViewById(R.id.txtCounter);
        txtLimitCount = findViewById(R.id.txtLimitCount);
        txtCountCunter = findViewById(R.id.txtCountCunter);
        LinearLayout linReset = findViewById(R.id.linReset);
        txtLimitCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field means a limit of 0, which onTouch treats as no limit. Text that
                // does not parse as an int, such as a value past Integer.MAX_VALUE, is ignored and
                // the previous limit stays.
                try {
                    if (!s.toString().equals("")) {
                        G.maxCounter = Integer.parseInt(s.toString());
                    } else
                        G.maxCounter = Integer.parseInt("0");
                } catch (Exception e) {
                }
            }
        });

        // Called from a click on the UI thread, so runOnUiThread runs this at once. Setting the
        // limit text fires the watcher above, which parses back the same value.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                txtLimitCount.setText(G.maxCounter + "");
                txtCounter.setText(G.counter + "");

            }
        });
        txtCountCunter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Zeroes both the count and the limit. Writing "0" into the limit field fires its watcher,
        // which sets G.maxCounter to 0 again.
        linReset.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                G.counter = 0;
                G.maxCounter = 0;
                txtCounter.setText(G.counter + "");
                txtLimitCount.setText(G.counter + "");
            }
        });

        imgFloatTap = findViewById(R.id.imageTap);
        imgFloatTap.setVisibility(View.VISIBLE);

        // The activity's onTouch handles this button, telling a short tap, which is counted, from
        // a drag, which moves the button.
        imgFloatTap.setOnTouchListener(this);
       // Runs after the next layout pass, when getWidth and getHeight return the laid-out size
       // instead of 0.
       llHtmlView.post( new Runnable(){ public void run(){
                windowwidth =llHtmlView.getWidth();
               windowheight= llHtmlView.getHeight();
              }
       });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        if (isLoadAudio == false && hasFocus) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Item item = GlobalValue.item;
                }
            }, 500);

        }

    }

    /**
     * Finds every view the later init steps use. initControl, initDataTasbeeh and initData
     * dereference these fields, so this runs first.
     */
    private void initUI() {
        llBottom = findViewById(R.id.llBottom);
        lblTitle = findViewById(R.id.lblTitleHtml);
        // A TextView scrolls a marquee only while selected, so this lets a long title scroll if
        // its layout asks for marquee ellipsizing.
        lblTitle.setSelected(true);
        lblTime = findViewById(R.id.lblTime);
        imgSpeed = findViewById(R.id.imgSpeed);
        lblCurrentTime = findViewById(R.id.lblCurrentTime);
        imgDownload = findViewById(R.id.imgDownload);
        imgStickPosition = findViewById(R.id.imgStickPosition);
        imgShare = findViewById(R.id.imgShare);
        seekBar = findViewById(R.id.seekBar1);
        imgPlay = findViewById(R.id.imgPlay);
        imgStart = findViewById(R.id.imgStart);
        viewPager = findViewById(R.id.viewPager);
        btnArabicTab = findViewById(R.id.btnArabicTab);
        btnTranslationTab = findViewById(R.id.btnTranslationTab);
        btnTransliterationTab = findViewById(R.id.btnTransliterationTab);
        viewSelectedArabic = findViewById(R.id.viewSelectArabic);
        viewSelectedTranslation = findViewById(R.id.viewSelectTranslation);
        viewSelectedTransliteration = findViewById(R.id.viewSelectTransliteration);
        tv_nodata = findViewById(R.id.tv_nodata);

        imgShowHideTasbeeh = findViewById(R.id.imgShowHideTasbeeh);
        sllTasbeeh = findViewById(R.id.sllTasbeeh);

        sllTasbeeh.setStickTo(SlidingLayer.STICK_TO_LEFT);
        sllTasbeeh.setCloseOnTapEnabled(true);
        llSliderMain = findViewById(R.id.llWord);
        btnAdd = findViewById(R.id.btnAdd);
        btnReset = findViewById(R.id.btnReset);
        lblQuantityShow = findViewById(R.id.lblQuantityDisPlay);
        txtAddWord = findViewById(R.id.txtWord);
        txtCount = findViewById(R.id.txtCount);

        // auto-resizing text view for the tasbeeh text
        textView = new AutoResizeTextView(this);
        _textViewcontainer = findViewById(R.id.container);
        l_seekbar = findViewById(R.id.layoutAudioBar);
    }

    /**
     * Restores the saved count and target into their fields, then shows the saved tasbeeh text.
     * The text view is built just before the next draw because recreateTextView sizes the text
     * from the container's height, which is 0 until layout.
     */
    private void initDataTasbeeh() {
        pre = new MySharedPreferences(this);

        lblQuantityShow.setText(pre.getCurrentNumberTasBeeh() + "");
        // initControl has already attached the watcher on txtCount, so this write fires it. The
        // parsed value equals the stored total, so the count is not reset: a stored total of 33
        // gives text "33", 33 equals 33, and nothing changes.
        txtCount.setText(pre.getTotalNumberTasBeeh() + "");

        runJustBeforeBeingDrawn(_textViewcontainer, new Runnable() {
            @Override
            public void run() {
                recreateTextView(pre.getTextTasBeeh());
            }
        });
    }

    // Runs the Runnable once, just before the view is next drawn.
    public static void runJustBeforeBeingDrawn(final View view,
                                               final Runnable runnable) {
        // Removes itself after its first call, so the runnable runs once; returning true lets that
        // draw go ahead.
        final OnPreDrawListener preDrawListener = new OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                runnable.run();
                final ViewTreeObserver observer = view.getViewTreeObserver();
                observer.removeOnPreDrawListener(this);
                return true;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * The same AutoResizeTextView instance is reused, so the container is emptied first. Adding a
     * view that still has a parent throws IllegalStateException.
     */
    protected void recreateTextView(String text) {
        _textViewcontainer.removeAllViews();

        final int containerHeight = _textViewcontainer.getHeight();
        textView.setGravity(Gravity.CENTER);
        // The starting size is the container height in pixels passed through applyDimension as an
        // sp value, so it grows with the container and the screen's scaled density. For a 200 px
        // container at scaled density 2 it is 400.
        textView.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, containerHeight,
                getResources().getDisplayMetrics()));

        textView.setEllipsize(TruncateAt.END);
        textView.setEnableSizeCache(false);
        textView.setEnableSizeCache(false);
        textView.setTextColor(ContextCompat.getColor(this, R.color.black));
        textView.setText(text);
        _textViewcontainer.addView(textView);
    }

    /**
     * Registers the call listener, or asks for phone-state permission, then routes the bar buttons
     * to onClick. The tasbeeh panel, target field, and add and reset buttons get their own
     * handlers.
     */
    private void initControl() {
        checkCall();
        seekBar.setOnSeekBarChangeListener(this);
        imgPlay.setOnClickListener(this);
        imgSpeed.setOnClickListener(this);
        imgStart.setOnClickListener(this);
        imgDownload.setOnClickListener(this);
        imgStickPosition.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        btnArabicTab.setOnClickListener(this);
        btnTranslationTab.setOnClickListener(this);
        btnTransliterationTab.setOnClickListener(this);
        // Counts one tasbeeh tap against the target stored in preferences. With the target field
        // empty, or a stored target of 0, the count rises without limit. Otherwise it rises until
        // it equals the target, and the tap that reaches it vibrates and plays a sound; later taps
        // only vibrate and play the sound. For a target of 33 at count 32, a tap gives 33 with the
        // alert, and the next tap leaves 33 and alerts again.
        llSliderMain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtCount.getText().toString().equalsIgnoreCase("")) {
                    pre.setCurrentNumberTasBeeh(pre.getCurrentNumberTasBeeh() + 1);

                    lblQuantityShow.setText(pre.getCurrentNumberTasBeeh() + "");

                } else {
                    if (pre.getTotalNumberTasBeeh() != 0) {

                        if (pre.getTotalNumberTasBeeh() > pre.getCurrentNumberTasBeeh()) {
                            pre.setCurrentNumberTasBeeh(pre.getCurrentNumberTasBeeh() + 1);

                            lblQuantityShow.setText(pre.getCurrentNumberTasBeeh() + "");
                            if (pre.getTotalNumberTasBeeh() == pre.getCurrentNumberTasBeeh()) {
                                vibrate(HtmlViewPageActivity.this);
                                ClassSound.PlaySound(getApplicationContext());
                            }
                        } else {
                            vibrate(HtmlViewPageActivity.this);
                            ClassSound.PlaySound(getApplicationContext());
                        }
                    } else {
                        pre.setCurrentNumberTasBeeh(pre.getCurrentNumberTasBeeh() + 1);

                        lblQuantityShow.setText(pre.getCurrentNumberTasBeeh() + "");

                    }
                }
            }
        });

        imgShowHideTasbeeh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null imgFloatTap means creatTopCount has not run, so the first press builds
                // the counter. After that, presses hide or show the button and the count bar
                // together, judged by isShown.
                if (imgFloatTap != null) {
                    if (imgFloatTap.isShown()) {
                        imgFloatTap.setVisibility(View.GONE);
                        mainCountLin.setVisibility(View.GONE);
                    } else {
                        imgFloatTap.setVisibility(View.VISIBLE);
                        mainCountLin.setVisibility(View.VISIBLE);
                    }
                } else
                    creatTopCount();

            }
        });

        sllTasbeeh.setOnInteractListener(new SlidingLayer.OnInteractListener() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClose() {
            }

            @Override
            public void onClosed() {

            }
        });

        // Stores a new target and restarts the count whenever the field parses to a number
        // different from the stored total. Text that does not parse, including an empty field,
        // falls back to the stored total, so clearing the field changes nothing. Each keystroke is
        // checked: editing 33 to 100 passes through 3, 1 and 10, and each of those resets the
        // count to 0.
        txtCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int prefTotalTas=0;
                try {
                    prefTotalTas=Integer.parseInt(txtCount.getText().toString());
                }catch (Exception e){
                    prefTotalTas=pre.getTotalNumberTasBeeh();
                }
                if(prefTotalTas!=pre.getTotalNumberTasBeeh()){
                    pre.setCurrentNumberTasBeeh(0);
                    pre.setTotalNumberTasBeeh(prefTotalTas);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Saves the typed text as the new tasbeeh phrase, clears the input and restarts the count
        // at 0. The display is rebuilt just before the next draw, through the same
        // height-dependent path as at startup.
        btnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String strTextTasbeeh = txtAddWord.getText().toString();
                if (strTextTasbeeh.isEmpty()) {
                    Toast.makeText(HtmlViewPageActivity.this, "Please input Tasbeeh content !", android.widget.Toast.LENGTH_SHORT).show();
                } else {
                    txtAddWord.setText("");
                    pre.setTextTasBeeh(strTextTasbeeh);
                    pre.setCurrentNumberTasBeeh(0);

                    runJustBeforeBeingDrawn(_textViewcontainer, new Runnable() {
                        @Override
                        public void run() {
                            recreateTextView(strTextTasbeeh);
                        }
                    });

                    lblQuantityShow.setText(pre.getCurrentNumberTasBeeh() + "");

                }
            }
        });

        // Restarts only the current count; the target and the phrase stay.
        btnReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pre.setCurrentNumberTasBeeh(0);
                lblQuantityShow.setText("0");
            }
        });
    }

    /**
     * Loads the category's items and its first detail row, sets the title, and hides the audio bar
     * when the category names no audio. It then concatenates the item texts into the HTML strings
     * the tabs and share dialog use. With at least one item it builds the pager and loads audio;
     * with none it shows the no-data view.
     */
    private void initData() {
        arrItem = DatabaseUtility.getItem(self, idCate);
        GlobalValue.category = DatabaseUtility.getCategoryDetail(self, idCate)
                .get(0);
        // A set header preference puts the app name in the title. Otherwise the intent's name is
        // used, and a null or blank name falls back to the category's name when it has one.
        if (GlobalValue.preferences.getHeader()) {
            lblTitle.setText(R.string.app_name);
        } else {
            if (name == null || name.trim().length() == 0) {
                if (GlobalValue.category != null && GlobalValue.category.getName() != null)
                    lblTitle.setText(GlobalValue.category.getName());
                else
                    lblTitle.setText(name);
            } else {
                lblTitle.setText(name);
            }

        }
        // Both audio fields are compared with equals, so they must be non-null here. The bar is
        // hidden only when both are empty.
        if (GlobalValue.category.getLocalMp3().equals("")
                && GlobalValue.category.getOnlineMp3().equals("")) {
            l_seekbar.setVisibility(View.GONE);
        }
        // English and Arabic lines end with one <br>, translation and transliteration with
        // <br><br>. all interleaves each item's English and Arabic in item order: English A, B and
        // Arabic x, y give all = "A<br>x<br>B<br>y<br>". Arabic is skipped when blank after trim;
        // the other fields are skipped only when exactly empty.
        if (arrItem.size() > 0) {
            for (int i = 0; i < arrItem.size(); i++) {
                if (arrItem.get(i).getEnglish() != null && !arrItem.get(i).getEnglish().equals("")) {
                    english += arrItem.get(i).getEnglish() + "<br>";
                }
                if (arrItem.get(i).getArabic() != null && !"".equals(arrItem.get(i).getArabic().trim())) {
                    arabic += arrItem.get(i).getArabic() + "<br>";
                }
                if (arrItem.get(i).getEnglish() != null && !arrItem.get(i).getEnglish().equals("")) {
                    all += arrItem.get(i).getEnglish() + "<br>";
                }
                if (arrItem.get(i).getArabic() != null && !"".equals(arrItem.get(i).getArabic().trim())) {
                    all += arrItem.get(i).getArabic() + "<br>";
                }
                if (arrItem.get(i).getTranslation() != null && !arrItem.get(i).getTranslation().equals("")) {
                    translation += arrItem.get(i).getTranslation() + "<br><br>";
                }
                if (arrItem.get(i).getTransliteration() != null && !arrItem.get(i).getTransliteration().equals("")) {
                    transliteration += arrItem.get(i).getTransliteration() + "<br><br>";
                }
            }

            // The first item stands for the page. Its id becomes idHtml, the key for every saved
            // position row, and the share dialog reads its translation fields.
            GlobalValue.item = arrItem.get(0);
            idHtml = Integer.toString(GlobalValue.item.getId());

            // Sets the bookmark icon for tab 0 before the pager exists; updateSelectedTab
            // refreshes it again once the pager is built.
            updateStickButton(idHtml, 0);
            createViewPage();
            loadMusic();
        }  else {
            checkData();
        }

    }

    /**
     * Shows the no-data message and hides the pager and the three tab buttons when none of the
     * three texts has content.
     */
    private void checkData() {
        if (arabic.isEmpty() && transliteration.isEmpty() && translation.isEmpty()) {
            viewPager.setVisibility(View.GONE);
            btnTranslationTab.setVisibility(View.GONE);
            btnTransliterationTab.setVisibility(View.GONE);
            btnArabicTab.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
            tv_nodata.setText("NO DATA");
            imgStickPosition.setBackgroundResource(R.drawable.img_btn_play);
        }

    }

    /**
     * Fills listTab and arrFragments in step, so the adapter's page titles and fragments line up.
     * Arabic is page 0 in every case; translation and transliteration follow when present, and
     * transliteration alone takes page 1. When neither is present the bottom bar is hidden and the
     * Arabic tab made invisible, keeping its space, so only the Arabic page remains.
     */
    private void setListTab() {
        Log.e("setListTab", "setListTab");
        // A second call clears the existing lists instead of replacing them.
        if (listTab == null) {
            listTab = new ArrayList<>();
            arrFragments = new ArrayList<>();
        } else {
            listTab.clear();
            arrFragments.clear();
        }
        listTab.add("Arabic");
        arrFragments.add(WebiewFragment.getNewInstance(arabic, GlobalValue.item.getEnglish()
                , arrItem, 0, true, true));
        if (translation.isEmpty() == false && transliteration.isEmpty() == false) {
            listTab.add("Translation");
            listTab.add("Transliteration");
            arrFragments.add(WebiewFragment.getNewInstance(translation, "",
                    arrItem, 1, false, true));
            arrFragments.add(WebiewFragment.getNewInstance(transliteration, ""
                    , arrItem, 2, false, false));
            btnTranslationTab.setVisibility(View.VISIBLE);
            btnTransliterationTab.setVisibility(View.VISIBLE);
            current_status_tabs = TABS_WITH_ALL;
        } else {
            if (translation.isEmpty() == false && transliteration.isEmpty() == true) {
                listTab.add("Translation");
                arrFragments.add(WebiewFragment.getNewInstance(translation, "", arrItem
                        , 1, false, true));
                btnTranslationTab.setVisibility(View.VISIBLE);
                btnTransliterationTab.setVisibility(View.GONE);
                current_status_tabs = TABS_WITH_TRANSLATION;
            } else {
                if (translation.isEmpty() == true && transliteration.isEmpty() == false) {
                    listTab.add("Transliteration");
                    arrFragments.add(WebiewFragment.getNewInstance(transliteration, ""
                            , arrItem,
                            1, false, false));
                    btnTranslationTab.setVisibility(View.GONE);
                    btnTransliterationTab.setVisibility(View.VISIBLE);
                    current_status_tabs = TABS_WITH_TRANSLITERATION;
                } else {
                    llBottom.setVisibility(View.GONE);
                    btnArabicTab.setVisibility(View.INVISIBLE);
                    btnTranslationTab.setVisibility(View.GONE);
                    btnTransliterationTab.setVisibility(View.GONE);
                    current_status_tabs = TABS_WITH_ALL;
                }
            }
        }

    }

    /**
     * Builds the adapter after setListTab has filled both lists, then attaches the page listener.
     * There are at most three pages, so an offscreen limit of 2 keeps every created page alive
     * from any position, and getActiveFragment can find any tab's fragment.
     */
    private void createViewPage() {
        setListTab();
        pagerAdapter = new HTMLFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new OnPageChangeListener() {

            // A swipe records the new page, reads its bookmark flag, saves its position row with
            // that flag and moves the tab indicator. These are the same steps the tab buttons
            // take.
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                isStickPosition = DatabaseUtility.isSavePosition(self, idHtml, currentTab);
                saveOldPosition(idHtml, currentTab, isStickPosition);
                updateSelectedTab(currentTab, current_status_tabs);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Shows the page held in currentTab, 0 on first build, and sets the indicator and bookmark
        // icon to match.
        viewPager.setCurrentItem(currentTab);
        updateSelectedTab(currentTab, current_status_tabs);

    }

    /**
     * Overwrites isStickPosition with the stored flag for (idHTML, tabIndex) and shows the
     * matching bookmark drawable.
     */
    private void updateStickButton(String idHTML, int tabIndex) {
        isStickPosition = DatabaseUtility.isSavePosition(self, idHTML, tabIndex);
        if (isStickPosition) {
            imgStickPosition.setBackgroundResource(R.drawable.bkmarkon);
        } else {
            imgStickPosition.setBackgroundResource(R.drawable.bkmarkoff);
        }

    }

    /**
     * Scrolls the page's fragment to its bookmarked position when one is stored, refreshes the
     * bookmark icon, and moves the underline to the matching tab. Page 1 is translation except in
     * the TABS_WITH_TRANSLITERATION layout, where it is transliteration. Any index past 2 clears
     * all three underlines.
     */
    private void updateSelectedTab(int position, int status) {

        Log.e("html", "position: " + position);


        updatePositionWebview(idHtml, position);
        updateStickButton(idHtml, position);
        switch (position) {
            case 0:
                viewSelectedArabic.setVisibility(View.VISIBLE);
                viewSelectedTranslation.setVisibility(View.GONE);
                viewSelectedTransliteration.setVisibility(View.GONE);
                break;
            case 1:
                if (status == TABS_WITH_TRANSLITERATION) {
                    viewSelectedArabic.setVisibility(View.GONE);
                    viewSelectedTranslation.setVisibility(View.GONE);
                    viewSelectedTransliteration.setVisibility(View.VISIBLE);
                } else {
                    viewSelectedArabic.setVisibility(View.GONE);
                    viewSelectedTranslation.setVisibility(View.VISIBLE);
                    viewSelectedTransliteration.setVisibility(View.GONE);
                }
                break;
            case 2:
                viewSelectedArabic.setVisibility(View.GONE);
                viewSelectedTranslation.setVisibility(View.GONE);
                viewSelectedTransliteration.setVisibility(View.VISIBLE);
                break;
            default:
                viewSelectedArabic.setVisibility(View.GONE);
                viewSelectedTranslation.setVisibility(View.GONE);
                viewSelectedTransliteration.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Hands the ViewPager the fragments prebuilt in arrFragments by index. The page count follows
     * listTab, which setListTab fills in step with arrFragments.
     */
    class HTMLFragmentAdapter extends FragmentPagerAdapter {

        public HTMLFragmentAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {

            return arrFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return listTab.get(position);
        }

        @Override
        public int getCount() {
            return listTab.size();
        }

        /**
         * Finds a page's live fragment by the tag FragmentPagerAdapter gives each fragment it
         * adds, "android:switcher:<pager id>:<position>". For a pager id of 7 and page 1 that is
         * "android:switcher:7:1". It returns null for a page not yet created.
         */
        public Fragment getActiveFragment(ViewPager container, int position) {
            return getSupportFragmentManager().findFragmentByTag(makeFragmentName(container.getId(), position));
        }

        private String makeFragmentName(int viewId, int index) {
            return "android:switcher:" + viewId + ":" + index;
        }

    }

    /**
     * This updates the row for (idHTML, tabIndex) when it exists and inserts it otherwise. It
     * returns false without writing when the page's fragment is not alive.
     */
    private boolean saveOldPosition(String idHTML, int tabIndex, boolean isSaveOldPostion) {
        // The row keeps the fragment's position, index and top beside the flag passed in.
        // updatePositionWebview restores only rows whose info reports isSavePosition.
        WebiewFragment fragment = (WebiewFragment) ((HTMLFragmentAdapter) viewPager.getAdapter()).getActiveFragment(viewPager, tabIndex);
        if (fragment != null) {
            if (DatabaseUtility.checkExistPositionRow(self, idHTML, tabIndex)) {
                return DatabaseUtility.updateCurrentPostionIndex(self, idHTML, tabIndex, fragment.getPostion(), fragment.getIndex(), fragment.getTop(), isSaveOldPostion);
            } else {
                NewPosittionInfo info = new NewPosittionInfo(tabIndex, fragment
                        .getPostion(), fragment.getIndex(), fragment.getTop(),
                        idHTML, isSaveOldPostion);
                return DatabaseUtility.addNewPostionIndex(self, info);
            }
        }
        return false;
    }

    /**
     * Moves the tab's fragment to its stored position only when a row exists and reports
     * isSavePosition. Pages without such a row keep their current scroll.
     */
    private void updatePositionWebview(String idHTML, int tabIndex) {
        WebiewFragment fragment = (WebiewFragment) ((HTMLFragmentAdapter) viewPager.getAdapter()).getActiveFragment(viewPager, tabIndex);
        if (fragment != null) {
            NewPosittionInfo info = DatabaseUtility.getPositionById(self, idHTML, tabIndex);
            if (info != null && info.isSavePosition()) {
                fragment.updatePosition(info.getPosition());
            }
        }
    }

    /**
     * Calls super first, then stops and releases the player, clears the progress ticks and writes
     * positions before finish. The position step runs only when some text was loaded, since
     * initData sets idHtml and the pager adapter only when items exist.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
            isLoadAudio = false;
        }
        mHandler.removeCallbacks(mUpdateTimeTask);

        if (!arabic.isEmpty() || !translation.isEmpty() || !transliteration.isEmpty()) {
            processWhenClose();
        }

        finish();
    }

    /**
     * Rewrites the current tab's row with its latest scroll when that tab is bookmarked, then
     * calls DatabaseUtility.deletePosittionNotStick for this idHtml.
     */
    private void processWhenClose() {
        Log.e("processWhenClose", isStickPosition + "");
        if (isStickPosition) {
            saveOldPosition(idHtml, currentTab, isStickPosition);
        }
        DatabaseUtility.deletePosittionNotStick(self, idHtml);
    }

    /**
     * Dispatches by view id. A NullPointerException, for example from the speed button before a
     * player exists, is printed instead of ending the activity.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // Toggles the bookmark for the shown page. It reads the stored flag, inverts it,
            // writes the page's row with the new flag, then redraws the icon from the database and
            // toasts the result.
            if (id == R.id.imgStickPosition) {
                currentTab = viewPager.getCurrentItem();
                isStickPosition = DatabaseUtility.isSavePosition(self, idHtml,
                        currentTab);
                isStickPosition = !isStickPosition;
                saveOldPosition(idHtml, currentTab, isStickPosition);
                updateStickButton(idHtml, currentTab);
                if (isStickPosition) {
                    Toast.makeText(self, R.string.position_saved,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(self, R.string.position_removed,
                            Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.imgPlay) {
                onClickAudio();
            } else if (id == R.id.imgSpeed) {
                // Changes speed only while playing. Both 1 and 1.5 are exact in binary floating
                // point, so the == tests on the float hold. The cycle is 1 to 1.5 to 2 and back to
                // 1, with the label set to match.
                if (mp.isPlaying()) {
                    if (speed == 1) {
                        speed = 1.5f;
                        mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(speed));
                        imgSpeed.setText(getString(R.string.one_point_five));
                    } else if (speed == 1.5) {
                        speed = 2;
                        mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(speed));
                        imgSpeed.setText(getString(R.string.two_x));
                    } else {
                        speed = 1;
                        mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(speed));
                        imgSpeed.setText(getString(R.string.one_x));
                    }
                }
            } else if (id == R.id.imgStart) {
                // Plays when the player is prepared. Otherwise, with a network, it starts the
                // download path, which checks permissions first.
                if (isLoadAudio) {
                    onClickMedia();
                } else {
                    if (NetworkUtility.getInstance(self).isNetworkAvailable()) {
                        onClickDownload();
                    } else {
                        Toast.makeText(HtmlViewPageActivity.this, R.string.message_error_network, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (id == R.id.imgShare) {
                createDialogShare();
            } else if (id == R.id.imgDownload) {
                onClickDownload();
            } else if (id == R.id.btnArabicTab) {
                // Tab buttons save the target tab's row, using that tab's stored flag, before
                // switching. setCurrentItem also fires onPageSelected when the page changes, so
                // the same save and indicator update run again.
                currentTab = 0;
                isStickPosition = DatabaseUtility.isSavePosition(self, idHtml,
                        currentTab);
                saveOldPosition(idHtml, currentTab, isStickPosition);
                viewPager.setCurrentItem(currentTab);
                updateSelectedTab(0, current_status_tabs);
            } else if (id == R.id.btnTranslationTab) {
                currentTab = 1;
                isStickPosition = DatabaseUtility.isSavePosition(self, idHtml,
                        currentTab);
                saveOldPosition(idHtml, currentTab, isStickPosition);
                viewPager.setCurrentItem(currentTab);
                updateSelectedTab(1, current_status_tabs);
            } else if (id == R.id.btnTransliterationTab) {
                // With only transliteration it is page 1 (see setListTab).
                currentTab = current_status_tabs == TABS_WITH_TRANSLITERATION ? 1 : 2;
                isStickPosition = DatabaseUtility.isSavePosition(self, idHtml,
                        currentTab);
                saveOldPosition(idHtml, currentTab, isStickPosition);
                viewPager.setCurrentItem(currentTab);
                updateSelectedTab(currentTab, current_status_tabs);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses or resumes the player and swaps the icon; isPlayAudio follows the choice so a call
     * ending later knows whether to resume. updateProgressBar then starts or stops the tick loop
     * based on the new playing state.
     */
    private void onClickAudio() {
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.pause();
                imgPlay.setImageResource(R.drawable.img_btn_play);
                isPlayAudio = false;
                updateProgressBar();
            } else {
                mp.start();
                imgPlay.setImageResource(R.drawable.img_btn_pause);
                isPlayAudio = true;
                updateProgressBar();
            }
        }
    }

    /**
     * Starts the prepared player from the start button and swaps that button for the play/pause
     * button. Bundled audio takes precedence when a category names both kinds. For online audio
     * the expected downloaded file is checked, an alert is shown when it is absent, and playback
     * is started either way.
     */
    private void onClickMedia() {
        if (!GlobalValue.category.getLocalMp3().equals("")) {
            Log.e("run audio offline", "run audio offline");

            if (isLoadAudio) {
                mp.start();
                updateProgressBar();
                imgStart.setVisibility(View.GONE);
                imgPlay.setVisibility(View.VISIBLE);
                imgPlay.setImageResource(R.drawable.img_btn_pause);
                isPlayAudio = true;
            } else {
                Toast.makeText(self, R.string.message_audio_loading,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (!GlobalValue.category.getOnlineMp3().equals("")) {
            try {
                if (isLoadAudio) {
                    // The file name keeps the slash before it: an address ending in /audio/x.mp3
                    // yields /x.mp3, the same name the download writes.
                    int posiFile = GlobalValue.category.getOnlineMp3().toString()
                            .lastIndexOf("/");

                    File audioFile = new File(Stored_Music_SDCard_Path, GlobalValue.category.getOnlineMp3().toString()
                            .substring(posiFile, GlobalValue.category.getOnlineMp3().toString().length()));
                    if (!audioFile.exists()) {
                        DialogUtility.alert(self, R.string.alert_play_online);
                    }
                    imgStart.setVisibility(View.GONE);
                    imgPlay.setVisibility(View.VISIBLE);
                    imgPlay.setImageResource(R.drawable.img_btn_pause);
                    mp.start();
                    isPlayAudio = true;
                    updateProgressBar();
                } else {
                    Log.e("online else", "online else");
                    Toast.makeText(self, "Audio is loading...",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DialogUtility.alert(self, R.string.alert_no_audio);
        }
    }

    /**
     * Each run shows the current time, sets the seek bar to the played percentage and calls
     * updateProgressBar. That method posts this runnable again 100 ms later while the player is
     * playing and removes it otherwise, so the loop ends itself on pause or completion.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public boolean isKilled = false;

        @Override
        public void run() {
            if (!isKilled) {
                if (mp != null) {
                    try {
                        long totalDuration = mp.getDuration();
                        long currentDuration = mp.getCurrentPosition();
                        // Displaying current time
                        lblCurrentTime.setText(Utilities
                                .milliSecondsToTimer(currentDuration));
                        // Updating progress bar
                        int progress = Utilities.getProgressPercentage(
                                currentDuration, totalDuration);
                        seekBar.setProgress(progress);
                        // Running this thread after 100 milliseconds
                        HtmlViewPageActivity.this.updateProgressBar();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Registers the call listener when READ_PHONE_STATE is granted; otherwise it asks for the
     * permission, and onRequestPermissionsResult registers the listener once granted. loadMusic
     * calls this again, and setupPhoneListener reuses an existing listener.
     */
    private void checkCall() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            setupPhoneListener();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_EXTERNAL_PHONE);
    }

    /**
     * Builds the call-state listener once and registers it with the TelephonyManager. Ringing and
     * off-hook pause the player, stop the ticks, mark ringPhone and capture the current tab's
     * scroll. Idle after either one resumes playback if the user had been playing and restores the
     * scroll. The scroll capture and restore run only when all three texts are present.
     */
    private void setupPhoneListener() {
        mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (null == phoneStateListener) {
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    if (state == TelephonyManager.CALL_STATE_RINGING) {

                        if (mp != null) {
                            if (mp.isPlaying()) {
                                mp.pause();
                            }
                        }

                        // The player is no longer playing, so this removes the pending tick.
                        updateProgressBar();
                        ringPhone = true;
                        if (!arabic.isEmpty() && !transliteration.isEmpty() && !translation.isEmpty()) {
                            getCurrentPosition();
                        }
                        Log.e("current position", "current position - save :" + "ringtone" + positionCallCome);

                    }
                    else if (state == TelephonyManager.CALL_STATE_IDLE) {
                        if (ringPhone == true) {
                            if (mp != null)
                                if (!mp.isPlaying() && isPlayAudio)
                                    mp.start();
                            updateProgressBar();
                            ringPhone = false;
                            if (!arabic.isEmpty() && !transliteration.isEmpty() && !translation.isEmpty()) {
                                updateCurrentPosition();
                            }
                        }
                    } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        if (mp != null) {
                            if (mp.isPlaying()) {
                                mp.pause();
                            }
                        }
                        updateProgressBar();
                        ringPhone = true;
                        if (!arabic.isEmpty() && !transliteration.isEmpty() && !translation.isEmpty()) {
                            getCurrentPosition();
                        }
                        Log.e("current position", "current position - save :" + "offhook" + positionCallCome);

                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };
        }
        if (null != mgr) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Reads the shown tab's scroll into positionCallCome; when the fragment is not found the
     * previous value stays.
     */
    private void getCurrentPosition() {
        WebiewFragment fragment = (WebiewFragment) ((HTMLFragmentAdapter) viewPager.getAdapter()).getActiveFragment(viewPager, currentTab);
        if (fragment != null) {
            positionCallCome = fragment.getPostion();
        }
    }

    /**
     * Sends the captured scroll back to the shown tab's fragment, if it is alive.
     */
    private void updateCurrentPosition() {
        Log.e("current position", "current position - update :" + positionCallCome);
        WebiewFragment fragment = (WebiewFragment) ((HTMLFragmentAdapter) viewPager.getAdapter()).getActiveFragment(viewPager, currentTab);
        if (fragment != null) {
            fragment.updatePosition(positionCallCome);
        }
    }

    /**
     * This copies an asset into Music/<app name without spaces>/<name> (the folder the page's
     * Stored_Music_SDCard_Path names), deleting any existing copy first, in 1 KB chunks. It
     * returns false on any IOException. The success toast appears before the streams are closed.
     */
    public static boolean storeMusictoSDcard(Context activity, String name) {
        // Same folder rule as Stored_Music_SDCard_Path; mkdirs creates both Music and the app
        // folder when they are missing.
        File musicFolder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MUSIC), activity.getString(R.string.app_name).replace(" ", ""));
        if (!musicFolder.exists())
            musicFolder.mkdirs();
        File audioFile = new File(musicFolder, name);

        if (audioFile.exists()) {
            audioFile.delete();
        }

        AssetManager assetManager = activity.getAssets();
        try {
            InputStream in = assetManager.open(name);

            FileOutputStream out;
            out = new FileOutputStream(audioFile);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at the end of the asset, which ends the loop; each pass writes only
            // the bytes just read.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            Toast.makeText(activity, "Download Success " + name + " in SdCard",
                    Toast.LENGTH_LONG).show();
            out.close();
            in.close();
            return true;
        } catch (IOException ie) {
            return false;
        }

    }

    /**
     * Downloads an audio URL into the music folder on a worker thread while a non-cancelable
     * dialog shows percent progress. Its cancel button cancels the task, then a second later
     * deletes whatever part of the file was written and closes the dialog. A download that was not
     * cancelled is checked and loaded in onPostExecute.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        Dialog dialog;
        Button btnCancel;
        ProgressBar progressBar;
        TextView tvLoading, tvPer;
        String fileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new Dialog(self);
            // The dialog ignores back presses and outside taps, so its cancel button is the way to
            // stop.
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.progressdialog);

            tvLoading = dialog.findViewById(R.id.tv1);
            tvPer = dialog.findViewById(R.id.tvper);
            progressBar = dialog.findViewById(R.id.progressBar1);
            btnCancel = dialog.findViewById(R.id.btncancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel(true);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            File audioFile = new File(Stored_Music_SDCard_Path, fileName);
                            if (audioFile.exists()) {
                                audioFile.delete();
                                Log.e("download file", "download file : Delete success");
                            } else {
                                Log.e("download file", "download file : Delete unsuccessfull !");
                            }
                            dialog.dismiss();
                        }
                    }, 1000);
                }
            });
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            int count;

            try {

                // Only spaces are percent-encoded for the request; other characters go into the
                // URL unchanged.
                URL url = new URL(urls[0].replace(" ", "%20"));
                int posiFile = urls[0]
                        .lastIndexOf("/");
                // The name comes from the address as given, not encoded, so it is the name that
                // loadMusic and the download button look for. lastIndexOf keeps the leading
                // slash. A URL ending in "/dua.mp3" gives "/dua.mp3", which new File(parent,
                // child) places directly under the music folder.
                fileName = urls[0].substring(posiFile,
                        urls[0].length());
                // This connection supplies the content length; url.openStream opens a separate
                // connection for the body.
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);

                // Joins with "/" before a name that already starts with "/", giving "//".
                // java.io.File collapses repeated separators, so this is the same file new
                // File(Stored_Music_SDCard_Path, fileName) names in onPostExecute and loadMusic.
                OutputStream output = new FileOutputStream(
                        Stored_Music_SDCard_Path + "/" + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The percent is computed in long arithmetic, so total * 100 cannot overflow
                    // int for large files; 512000 of 1024000 bytes gives 50.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();

            } catch (Exception e) {
                e.printStackTrace();
                // The exception text becomes onPostExecute's error argument; a null return marks a
                // download without exception.
                return e.toString();
            }
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            Log.d("ANDRO_ASYNC", progress[0]);
            // Runs on the UI thread with each published percent, moving the bar and the percent
            // label.
            progressBar.setProgress(Integer.parseInt(progress[0]));
            tvLoading.setText("Loading...  ");
            tvPer.setText(progress[0] + " %");

        }

        /**
         * AsyncTask skips this method for a cancelled task, so it runs only after a download that
         * was not cancelled. error is null when the download ended without an exception. Success
         * is judged 1500 ms later: if the download failed or the network is down the file is
         * deleted; otherwise the new file is loaded into the player.
         */
        @Override
        protected void onPostExecute(final String error) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    File audioFile = new File(Stored_Music_SDCard_Path, fileName);

                    if (error != null || NetworkUtility.getInstance(HtmlViewPageActivity.this).isNetworkAvailable() == false) {
                        if (audioFile.exists()) {
                            audioFile.delete();
                        }
                        Toast.makeText(HtmlViewPageActivity.this, "Download fail. Please check your connection!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HtmlViewPageActivity.this, "Download successfully!", Toast.LENGTH_SHORT).show();
                        loadMusic();
                    }
                }
            }, 1500);
            // The dialog closes at once; the success check and player load follow 1500 ms later.
            dialog.dismiss();
        }

    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the category's audio into the music folder. A bundled asset is copied by
     * storeMusictoSDcard, and an online file is fetched by DownloadFileAsync. When the target file
     * already exists, an alert says so instead. The network must be up in both cases, even for the
     * asset copy.
     */
    private void onClickDownloadImp() {
        if (NetworkUtility.getInstance(this).isNetworkAvailable()) {
            File musicFolder = new File(Stored_Music_SDCard_Path);
            if (!musicFolder.exists())
                musicFolder.mkdirs();
            if (!GlobalValue.category.getLocalMp3().equals("")) {
                File audioFile = new File(Stored_Music_SDCard_Path,
                        GlobalValue.category.getLocalMp3());
                if (!audioFile.exists()) {
                    mediaInfo = new MediaInfo();
                    mediaInfo.setNameMusic(GlobalValue.category.getLocalMp3());
                    storeMusictoSDcard(self,
                            GlobalValue.category.getLocalMp3());
                } else {
                    DialogUtility.alert(self, getString(R.string.message_audio_was_saved));
                }

            } else if (!GlobalValue.category.getOnlineMp3().equals("")) {
                // Same name rule as the download task and loadMusic, so the existence check finds
                // a finished download.
                int posiFile = GlobalValue.category.getOnlineMp3()
                        .lastIndexOf("/");
                String fileName = GlobalValue.category.getOnlineMp3().substring(
                        posiFile,
                        GlobalValue.category.getOnlineMp3().toString()
                                .length());
                File audioFile = new File(Stored_Music_SDCard_Path, fileName);
                if (!audioFile.exists()) {
                    try {
                        new DownloadFileAsync()
                                .execute(GlobalValue.category.getOnlineMp3());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    DialogUtility.alert(self, getString(R.string.message_audio_was_saved));
                }
            } else {
                DialogUtility.alert(self, R.string.alert_no_audio);
            }
        } else {
            Toast.makeText(this, "Please check your connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for storage access before downloading. From API 33 (TIRAMISU) the read permission
     * checked is READ_MEDIA_AUDIO; before that it is READ_EXTERNAL_STORAGE. Only the read grant
     * decides whether onClickDownloadImp runs now; write is logged and requested alongside. When
     * the system says a rationale is due, a dialog explains first and its Yes button sends the
     * request.
     */
    private void onClickDownload() {

        String read_perm = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            read_perm = Manifest.permission.READ_MEDIA_AUDIO;
        }
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                read_perm);
        boolean read_perm_granted = permissionCheck == PackageManager.PERMISSION_GRANTED;
        permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean write_perm_granted = permissionCheck == PackageManager.PERMISSION_GRANTED;

        Log.e("Perms", String.valueOf(read_perm_granted)
                + " and " + String.valueOf(write_perm_granted));

        if (!read_perm_granted) {
            final Activity context = this;
            if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                    read_perm)
                    || ActivityCompat.shouldShowRequestPermissionRationale(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle("Permission necessary");
                alertBuilder.setMessage("External storage permission is necessary");
                final String read_perm1 = read_perm;
                alertBuilder.setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(context,
                                        new String[]{read_perm1, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_READ_EXTERNAL_STORAGE);
                            }
                        });
                alertBuilder.create().show();
                return;
            }
            ActivityCompat.requestPermissions(context,
                    new String[]{read_perm, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_READ_EXTERNAL_STORAGE);
        } else {
            onClickDownloadImp();
        }
    }

    /**
     * Only the first result is checked: phone state for the call listener, or the read permission
     * for the storage request. A granted storage request continues straight into
     * onClickDownloadImp.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_PHONE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setupPhoneListener();
                }
                break;
            }
            case REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onClickDownloadImp();
                }
            }
        }
    }

    /**
     * Prepares the category's audio without playing it. An existing player is reset to the idle
     * state so a new source can be set. Bundled audio is read from assets. Online audio is used
     * only once a downloaded copy exists in the music folder; without one, no source is set,
     * isLoadAudio stays false, and the start button triggers a download.
     */
    private void loadMusic() {
        if (mp == null) {
            mp = new MediaPlayer();

        } else {
            mp.reset();
        }
        checkCall();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer player) {
                seekBar.setProgress(0);
                // Rewinds to the start and shows the play icon; updateProgressBar then removes the
                // pending tick because the player has stopped.
                player.seekTo(0);
                lblCurrentTime.setText(Utilities.milliSecondsToTimer(player
                        .getCurrentPosition()));
                imgPlay.setImageResource(R.drawable.img_btn_play);
                updateProgressBar();
            }
        });
        mp.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                lblTime.setText(Utilities
                        .milliSecondsToTimer(mp.getDuration()));
                lblCurrentTime.setText(Utilities.milliSecondsToTimer(mp
                        .getCurrentPosition()));
                seekBar.setProgress(0);
                // A max of 100 matches the percentage the tick task writes.
                seekBar.setMax(100);
                isLoadAudio = true;
            }
        });
        if (!GlobalValue.category.getLocalMp3().equals("")) {

            try {
                playAudio(GlobalValue.category.getLocalMp3(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (!GlobalValue.category.getOnlineMp3().equals("")) {
            try {
                Log.e("app-log", "url-music : " + "chay online");
                int posiFile = GlobalValue.category.getOnlineMp3().toString().lastIndexOf("/");
                File file = new File(Stored_Music_SDCard_Path, GlobalValue.category.getOnlineMp3().toString()
                        .substring(posiFile, GlobalValue.category.getOnlineMp3().toString().length()));

                if (file.exists()) {
                    // The name keeps its leading slash, so plain concatenation gives
                    // Stored_Music_SDCard_Path + "/x.mp3", the same file checked above.
                    playAudio(Stored_Music_SDCard_Path + GlobalValue.category.getOnlineMp3().toString()
                            .substring(posiFile, GlobalValue.category.getOnlineMp3().toString().length()), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back has released the player already; any other end of the screen releases it here.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        // mgr is set before the listener is built, so it is non-null here; LISTEN_NONE stops call
        // callbacks reaching this activity.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (phoneStateListener != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }

    /**
     * Bundled audio is opened as a descriptor range inside the APK, which AssetManager.openFd
     * allows only for uncompressed assets. The descriptor is closed once setDataSource has it, and
     * prepare blocks until the player is ready. A file path is prepared asynchronously, so
     * isLoadAudio turns true later in onPrepared.
     */
    private void playAudio(String url, boolean online) throws Exception {
        // Both branches take the name or path as it is (an asset name, a file path), not encoded.
        Log.e("app-log", "url-music : " + url);
        if (online == false) {
            AssetFileDescriptor afd = getAssets().openFd(url);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            afd.close();
            mp.prepare();
        } else {
            mp.setDataSource(url);
            mp.prepareAsync();
        }
    }

    ArrayList<Item> arrItem = new ArrayList<Item>();
    ArrayList<Item> arrItem1 = new ArrayList<>();
    /**
     * These start as empty strings so the isEmpty checks work when no item was loaded; initData
     * appends to them.
     */
    String english = "";
    String arabic = "";
    String all = "";
    String transliteration = "";
    String translation = "";

    private MediaPlayer mp;

    /**
     * Shows share checkboxes and builds the text from the chosen parts. The translation and
     * transliteration boxes are shown according to the first item's fields, while the shared text
     * uses the whole page's strings. When none of the visibility conditions hold, the layout's
     * default visibility stays.
     */
    private void createDialogShare() {
        final Dialog dialog;
        dialog = new Dialog(self);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_share);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final CheckBox ckAll = dialog.findViewById(R.id.ckAll);
        final CheckBox ckDesc = dialog
                .findViewById(R.id.ckDesciption);
        final CheckBox ckArabic = dialog.findViewById(R.id.ckArabic);
        final CheckBox ckTranslation = dialog
                .findViewById(R.id.ckTranslation);
        final CheckBox ckTranslitertion = dialog
                .findViewById(R.id.ckTranslitertion);
        TextView title = dialog.findViewById(R.id.dialog_title);
        title.setText(getResources().getString(R.string.share).toUpperCase());
        Button btnNegative = dialog.findViewById(R.id.btn_nagative);
        Button btnPositive = dialog.findViewById(R.id.btn_positive);
        btnNegative.setText(getResources().getString(R.string.button_cancel));
        btnPositive.setText(getResources().getString(R.string.share));
        if (!GlobalValue.item.getTranslation().isEmpty() && !GlobalValue.item.getTransliteration().isEmpty()) {
            ckTranslation.setVisibility(View.VISIBLE);
            ckTranslitertion.setVisibility(View.VISIBLE);
        } else if (!GlobalValue.item.getTranslation().isEmpty() && GlobalValue.item.getTransliteration().isEmpty()) {
            ckTranslation.setVisibility(View.VISIBLE);
            ckTranslitertion.setVisibility(View.GONE);
        } else if (GlobalValue.item.getTranslation().isEmpty() && !GlobalValue.item.getTransliteration().isEmpty()) {
            ckTranslation.setVisibility(View.GONE);
            ckTranslitertion.setVisibility(View.VISIBLE);
        }
        btnPositive.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String text;
                // All overrides the other boxes. Otherwise the exact set of checked boxes picks
                // the text, with description and Arabic together taken from all. With no box
                // checked, or a set not listed here, nothing is shared and the dialog stays open.
                if (ckAll.isChecked()) {
                    text = all.trim() + "<br><br>" + translation.trim() + "<br><br>" + transliteration.trim() + "<br>" + self.getString(R.string.text_end_share);
                    share(text);
                    dialog.dismiss();
                } else {
                    if (ckDesc.isChecked() && !ckArabic.isChecked() && !ckTranslation.isChecked() && !ckTranslitertion.isChecked()) {
                        text = english.trim() + "<br>" + self.getString(R.string.text_end_share);
                        share(text);
                        dialog.dismiss();

                    } else if (!ckDesc.isChecked() && ckArabic.isChecked() && !ckTranslation.isChecked() && !ckTranslitertion.isChecked()) {
                        text = arabic.trim() + "<br>" + self.getString(R.string.text_end_share);
                        share(text);
                        dialog.dismiss();

                    } else if (!ckDesc.isChecked() && !ckArabic.isChecked() && ckTranslation.isChecked() && !ckTranslitertion.isChecked()) {
                        text = translation.trim() + "<br>" + self.getString(R.string.text_end_share);
                        share(text);
                        dialog.dismiss();

                    } else if (!ckDesc.isChecked() && !ckArabic.isChecked() && !ckTranslation.isChecked() && ckTranslitertion.isChecked()) {
                        text = transliteration.trim() + "<br>" + self.getString(R.string.text_end_share);
                        share(text);
                        dialog.dismiss();
                    } else if (ckDesc.isChecked() && ckArabic.isChecked() && !ckTranslation.isChecked() && !ckTranslitertion.isChecked()) {
                        text = all.trim() + "<br>" + self.getString(R.string.text_end_share);
                        share(text);
                        dialog.dismiss();

                    } else if (ckDesc.isChecked() && !ckArabic.isChecked() && ckTranslation.isChecked() && !ckTranslitertion.isChecked()) {
                        text = english.trim() + "<br><br>" + translation.trim() + "<br>" + self.getString(R.string.text_end_share);
                        share(text);
                        dialog.dismiss();
                    } else if (ckDesc.isChecked() && !ckArabic.isChecked() && !ckTranslation.isChecked() && ckTranslitertion.isChecked()) {
                        text = english.trim() + "<br><br>" + transliteration.trim() + "<br>" + self.getString(R.string.text_end_share);
                        share(text);
                        dialog.dismiss();

                    } else if (!ckDesc.isChecked() && ckArabic.isChecked() && ckTranslation.isChecked() && !ckTranslitertion.isChecked()) {
                        text = arabic.trim() + "<br><br>" + translation.trim() + "<br>" + self.getString(R.string.text_end_share);
                        share(text);
                        dialog.dismiss();

                    } else if (!ckDesc.isChecked() && ckArabic.isChecked() && !ckTranslation.isChecked() && ckTranslitertion.isChecked()) {
                        text = arabic.trim() + "<br><br>" + transliteration.trim() + "<br>" + self.getString(R.string.text_end_share);
                        share(text);
                        dialog.dismiss();

                    } else if (!ckDesc.isChecked() && !ckArabic.isChecked() && ckTranslation.isChecked() && ckTranslitertion.isChecked()) {
                        text = translation.trim() + "<br><br>" + transliteration.trim() + "<br>" + self.getString(R.string.text_end_share);
                        share(text);
                        dialog.dismiss();

                    } else if (ckDesc.isChecked() && ckArabic.isChecked() && ckTranslation.isChecked() && !ckTranslitertion.isChecked()) {
                        text = all.trim() + "<br><br>" + translation.trim() + "<br>" + self.getString(R.string.text_end_share);
                        share(text);
                        dialog.dismiss();

                    } else if (ckDesc.isChecked() && ckArabic.isChecked() && !ckTranslation.isChecked() && ckTranslitertion.isChecked()) {
                        text = all.trim() + "<br><br>" + transliteration.trim() + "<br>" + self.getString(R.string.text_end_share);
                        share(text);
                        dialog.dismiss();

                    } else if (!ckDesc.isChecked() && ckArabic.isChecked() && ckTranslation.isChecked() && ckTranslitertion.isChecked()) {
                        text = arabic.trim() + "<br><br>" + translation.trim() + "<br><br>" + transliteration.trim() + "<br>" + self.getString(R.string.text_end_share);
                        share(text);
                        dialog.dismiss();

                    } else if (ckDesc.isChecked() && ckArabic.isChecked() && ckTranslation.isChecked() && ckTranslitertion.isChecked()) {
                        text = all.trim() + "<br><br>" + translation.trim() + "<br><br>" + transliteration.trim() + "<br>" + self.getString(R.string.text_end_share);
                        share(text);
                        dialog.dismiss();

                    }
                }
            }
        });

        btnNegative.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Html.fromHtml turns the <br> tags into line breaks and drops other markup, so the plain-text
     * share shows the lines apart.
     */
    private void share(String content) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content) + "");
        startActivity(Intent.createChooser(share, "Share via..."));
    }

    /**
     * Posts one tick 100 ms ahead while playing and removes pending ticks otherwise; an exception
     * from the player is ignored.
     */
    public void updateProgressBar() {
        try {
            if (mp != null && mp.isPlaying())
                mHandler.postDelayed(mUpdateTimeTask, 100);
            else
                mHandler.removeCallbacks(mUpdateTimeTask);
        } catch (Exception e) {
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {

    }

    /**
     * Stops ticks during a drag so they do not move the thumb under the finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Turns the released thumb's progress and the duration into a time with
     * Utilities.progressToTimer, seeks there, and restarts ticking if the player is playing.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mp.getDuration();
        int currentPosition = Utilities.progressToTimer(seekBar.getProgress(),
                totalDuration);

        // forward or backward to certain seconds
        mp.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    /**
     * Drives the floating tap button. Down records the time and the offset from finger to view,
     * and move drags the view with that offset, kept inside the parent. Up counts a tap when the
     * press lasted under 200 ms, whether or not the finger moved. It then returns true for a
     * movement under CLICK_DRAG_TOLERANCE on each axis and false otherwise.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Log.e("FloatTap", (event.getAction() & MotionEvent.ACTION_MASK) + "");

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if ((currentTime - startClickTime) < 200) {
                    try {
                        // The limit is re-read on each tap; unparseable text is reset to "0",
                        // which means no limit.
                        G.maxCounter = Integer.parseInt(txtLimitCount.getText().toString());
                    } catch (Exception e) {
                        txtLimitCount.setText("0");
                        G.maxCounter = Integer.parseInt("0");
                    }
                    // A limit of 0 means no limit. At or past a non-zero limit, the sound plays
                    // and a toast asks for a reset without counting; the tap that reaches the
                    // limit counts and then alerts. With limit 33 at count 32, a tap gives 33 and
                    // alerts, and the next leaves 33 and alerts.
                    if (G.counter >= G.maxCounter && G.maxCounter != 0) {
                        try {
                            // A separate short-lived player for the alert sound that releases
                            // itself on completion, so the page's audio player is untouched.
                            MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.sound);
                            mp.start();
                            mp.setOnCompletionListener(new OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.stop();
                                    mp.release();
                                }
                            });
                        } catch (Exception e) {
                        }
                        Toast.makeText(self, "Please reset the counter ...", Toast.LENGTH_SHORT).show();
                    } else {
                        G.counter++;
                        txtCounter.setText(G.counter + "");
                        if (G.counter == G.maxCounter) {
                            try {
                                MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.sound);
                                mp.start();
                                mp.setOnCompletionListener(new OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.stop();
                                        mp.release();
                                    }
                                });
                            } catch (Exception e) {
                            }
                            Toast.makeText(self,
                                    "Please reset the counter ...",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();

                float upDX = upRawX - downRawX;
                float upDY = upRawY - downRawY;

                // A press that moved less than 10 px on both axes is treated as a click and
                // consumed.
                if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE
                        && Math.abs(upDY) < CLICK_DRAG_TOLERANCE) { // A click
                    return true;
                }

                final View parentView = (View) view.getParent();
                float curX = view.getX();
                float curY = view.getY();
                float minLeftXDiff = curX - parentView.getLeft();
                float minRightXDiff = parentView.getRight() - curX;
                float minTopYDiff = curY - parentView.getTop();
                float minBottomYDiff = parentView.getBottom() - curY;

                float minXDiff = Math.min(minLeftXDiff, minRightXDiff);
                float minYDiff = Math.min(minTopYDiff, minBottomYDiff);

                // The snap targets are computed but never applied to the view
                if (minXDiff <= minYDiff) {
                    float newX;
                    if (curX > parentView.getWidth() / 2) {
                        newX = parentView.getRight() - view.getWidth();
                        newX = Math.max(0, newX);
                    } else {
                        newX = parentView.getLeft();
                        newX = Math.min(parentView.getWidth() - view.getWidth(), newX);
                    }
                } else {
                    float newY;
                    if (curY > parentView.getHeight() / 2) {
                        newY = parentView.getBottom() - view.getHeight();
                        newY = Math.min(parentView.getHeight() - view.getHeight(), newY);
                    } else {
                        newY = Math.max(0, parentView.getTop());
                    }
                }

                Log.d("MovableFAB", "ACTION_UP");
                return false;
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                Log.d("MovableFAB", "ACTION_DOWN");
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // This offset is kept during the drag, so the view moves with the finger from
                // wherever it was grabbed.
                dX = view.getX() - downRawX;
                dY = view.getY() - downRawY;
                return true;
            case MotionEvent.ACTION_MOVE:
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();

                View viewParent = (View) view.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                // keep the view inside its parent
                float newX = Math.min(parentWidth - viewWidth, Math.max(0, event.getRawX() + dX));
                float newY = Math.min(parentHeight - viewHeight, Math.max(0, event.getRawY() + dY));

                // A duration of 0 moves the view at once. With a parent 1000 px wide and a view
                // 150 px wide, a finger at raw x 980 with dX of -30 gives 950, clamped to 850.
                view.animate().x(newX).y(newY).setDuration(0).start();
                return true;
            default:
                // Other actions go to the activity's onTouchEvent.
                return super.onTouchEvent(event);
        }
    }
}
