/*
 * Runs a tap counter with two tabs: a three-stage count that beeps near the end of each stage and
 * then moves to the next stage, and an open count that beeps once when it reaches a number the
 * user types. Taps on one shared area go to whichever tab is showing. Each counter has its own
 * reset, which sets it to -1 and runs one step so it lands on 0. The stage count, stage and open
 * count are loaded from MySharedPreferences when the view is built and written back in onStop,
 * while the beep number is saved on every edit.
 */
package com.dorlerio.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorlerio.R;
import com.dorlerio.utility.MySharedPreferences;

public class TasbeehFragment extends Fragment {

    /**
     * num is the count within the current stage, level is the stage from 1 to 3, unlimitedNum is
     * the open count and deepNum is the open count at which a beep sounds.
     */
    private int num = 0, level = 1, unlimitedNum = 0, deepNum = 0;
    private TextView numberLabel, unlimitedNumberLabel, tab1Text, tab2Text;
    private EditText deepNumberTxt;
    private ImageView imgBackgroundLevel;
    MySharedPreferences mSharedPreferences;

    public static TasbeehFragment newInstance() {
        Bundle args = new Bundle();
        TasbeehFragment fragment = new TasbeehFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_tasbeeh, container, false);

        // This must run before any counting, since count and unlimitedCount recolour tab1Text and
        // tab2Text, which initTabs finds.
        initTabs(rootView);

        imgBackgroundLevel = rootView.findViewById(R.id.layout_tasbeeh_counter_img_level_bg);
        numberLabel = rootView.findViewById(R.id.layout_tasbeeh_counter_lbl);

        final TabHost tabHost = rootView.findViewById(R.id.tabHost);

        rootView.findViewById(R.id.llSubMenu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tab 0 is the staged count; any other tab goes to the open count.
                if (tabHost.getCurrentTab() == 0) {
                    count();
                } else {
                    unlimitedCount();
                }
            }

        });

        View resetButton = rootView.findViewById(R.id.layout_tasbeeh_reset_btn);
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting -1 and then counting gives 0, and count treats 0 as a restart, putting
                // level back to 1 and showing the first stage image.
                num = -1;
                count();
            }

        });

        View unlimitedResetButton = rootView.findViewById(R.id.layout_unlimited_tasbeeh_reset_btn);
        unlimitedResetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // -1 plus the step in unlimitedCount shows 0 on the label.
                unlimitedNum = -1;
                unlimitedCount();
            }

        });

        unlimitedNumberLabel = rootView.findViewById(R.id.layout_unlimited_tasbeeh_counter_lbl);
        deepNumberTxt = rootView.findViewById(R.id.layout_unlimited_tasbeeh_deepnumber_txt);

        deepNumberTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deepNumberTxt.selectAll();
            }

        });

        deepNumberTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field leaves deepNum at its last value, so clearing the text before
                // typing a new number stores nothing.
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }

                deepNum = Integer.parseInt(s.toString());
                mSharedPreferences.setUnlimitedBeepNumber(deepNum);
            }

        });

        // This runs after every view is found and the watcher is attached, since it writes to the
        // labels, the stage image and the beep field.
        initDataTasbeeh();

        return rootView;
    }

    /**
     * Stage 1 runs up to 34 and stages 2 and 3 run up to 33. Reaching that number beeps, and the
     * next tap moves to the next stage. Traced: at level 1, num 34 beeps; the next tap gives 35,
     * which becomes level 2 with num 1. At level 3, num 34 wraps to level 1 with num 0, so the
     * label shows 0 before counting starts again.
     */
    void count() {
        num = num + 1;

        // Counting also lights up this tab's label, with the same colours the tab listener uses.
        tab1Text.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        tab2Text.setTextColor(ContextCompat.getColor(getActivity(), R.color.brown_btn));
        if (num == 0) {
            level = 1;
            imgBackgroundLevel.setImageResource(R.drawable.lever1_text);
        }

        // The beep checks come before the stage change, so they see the number the user just
        // reached.
        if (num == 34 & level == 1) {
            beep();
        }

        if (num == 33 & level == 2) {
            beep();
        }

        if (num == 33 & level == 3) {
            beep();
        }

        if (num > 34 & level == 1) {
            level = level + 1;
            num = 1;
            imgBackgroundLevel.setImageResource(R.drawable.lever2_text);
        } else if (num > 33 & level == 2) {
            level = level + 1;
            num = 1;
            imgBackgroundLevel.setImageResource(R.drawable.lever3_text);
        } else if (num > 33 & level == 3) {
            level = 1;
            num = 0;
            imgBackgroundLevel.setImageResource(R.drawable.lever1_text);
        }

        numberLabel.setText(String.valueOf(num));
    }

    /**
     * The open count has no upper bound and no wrap. It beeps only on the tap where it equals
     * deepNum exactly, so passing that number gives one beep until the next reset.
     */
    void unlimitedCount() {
        unlimitedNum = unlimitedNum + 1;

        tab1Text.setTextColor(ContextCompat.getColor(getActivity(), R.color.brown_btn));
        tab2Text.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        if (unlimitedNum == deepNum) {
            beep();
        }

        unlimitedNumberLabel.setText(String.valueOf(unlimitedNum));
    }

    @Override
    public void onStop() {
        super.onStop();
        // deepNum is not saved here because the watcher stores it on every edit.
        mSharedPreferences.setCurrentTasbeehNumber(num);
        mSharedPreferences.setCurrentTasbeehLevel(level);
        mSharedPreferences.setCurrentUnlimitedTasbeehNumber(unlimitedNum);
    }

    /**
     * Vibrates for 100 ms, then plays a 400 ms tone on the alarm stream at volume 70, with a new
     * ToneGenerator for each beep.
     */
    void beep() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }

        final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, 70);
        toneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 400);
        // The generator is released after the same 400 ms so the tone can finish first; the
        // Handler runs on the thread that called beep, which is the main thread for clicks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toneGenerator.release();
            }
        }, 400);
    }

    private void initDataTasbeeh() {
        // This is created before the setText on deepNumberTxt below, because that call fires the
        // watcher, which writes through this object.
        mSharedPreferences = new MySharedPreferences(getActivity());
        num = mSharedPreferences.getCurrentTasbeehNumber();

        // A stored count of 0 or less leaves the label as the layout set it.
        if (num > 0) {
            numberLabel.setText(String.valueOf(num));
        }

        level = mSharedPreferences.getCurrentTasbeehLevel();

        // A stored level of 0 is read as the first stage.
        if (level == 0) {
            level = 1;
        }

        // A level outside 1 to 3 leaves the image unchanged.
        if (level == 1) {
            imgBackgroundLevel.setImageResource(R.drawable.lever1_text);
        } else if (level == 2) {
            imgBackgroundLevel.setImageResource(R.drawable.lever2_text);
        } else if (level == 3) {
            imgBackgroundLevel.setImageResource(R.drawable.lever3_text);
        }

        unlimitedNum = mSharedPreferences.getCurrentUnlimitedTasbeehNumber();
        if (unlimitedNum > 0) {
            unlimitedNumberLabel.setText(String.valueOf(unlimitedNum));
        }

        deepNum = mSharedPreferences.getUnlimitedBeepNumber();
        // Setting this text fires afterTextChanged, which stores the same value back.
        deepNumberTxt.setText(String.valueOf(deepNum));
    }

    private void initTabs(View rootView) {
        TabHost tabHost = rootView.findViewById(R.id.tabHost);
        TabHost.TabSpec spec;
        tabHost.setup();

        // The tab ids are the strings the change listener compares against, so both places must
        // match.
        spec = tabHost.newTabSpec("TASBEEH ZEHRA(S)");

        View indicator = getTabIndicator(R.string.tasbeeh_zehra);
        tab1Text = indicator.findViewById(R.id.layout_tab_lbl);

        spec.setIndicator(indicator);
        spec.setContent(R.id.tab1);
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("UNLIMITED COUNT");

        indicator = getTabIndicator(R.string.tasbeeh_zehra_unlimited);
        tab2Text = indicator.findViewById(R.id.layout_tab_lbl);

        spec.setIndicator(indicator);

        // The first tab starts highlighted, because TabHost shows the first tab added.
        tab1Text.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        tab2Text.setTextColor(ContextCompat.getColor(getActivity(), R.color.brown_btn));

        spec.setContent(R.id.tab2);
        tabHost.addTab(spec);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                if ("UNLIMITED COUNT".equals(tabId)) {
                    tab1Text.setTextColor(ContextCompat.getColor(getActivity(), R.color.brown_btn));
                    tab2Text.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                }
                if ("TASBEEH ZEHRA(S)".equals(tabId)) {
                    tab1Text.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    tab2Text.setTextColor(ContextCompat.getColor(getActivity(), R.color.brown_btn));
                }
            }

        });
    }

    private View getTabIndicator(int title) {
        // The view is inflated without a parent, so its LayoutParams are set here by hand;
        // setMargins takes pixels.
        View tabItem = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        tabItem.setLayoutParams(params);

        TextView tabTitle = tabItem.findViewById(R.id.layout_tab_lbl);
        tabTitle.setText(title);

        return tabItem;
    }

}
