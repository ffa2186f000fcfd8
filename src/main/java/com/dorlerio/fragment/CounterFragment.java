/*
 * Runs a three-stage tasbeeh counter whose state lives in MySharedPreferences: the stage (0, 1 or
 * 2), the current count and the target total. Each tap on the plus button adds one until the count
 * reaches the total. It then either advances to the next stage with count 1 and total 33 or, at
 * stage 2, only vibrates and plays a sound. onResume rebuilds the preferences object and restores
 * the stage's visuals, and the reset button returns everything to stage 0.
 */
package com.dorlerio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorlerio.R;
import com.dorlerio.utility.ClassSound;
import com.dorlerio.utility.MySharedPreferences;

public class CounterFragment extends Fragment {
    private View view;
    private MySharedPreferences pre;
    private TextView lblQuantityShow;
    private Button btnPlus, btnReset;
    /**
     * Mirror of the stored stage, loaded in onResume and incremented when a stage ends.
     */
    int check;

    /**
     * Requires the fragment to be attached, since it reads the vibrator service through
     * getActivity.
     */
    public static void vibrate(CounterFragment fragment) {
        // vibrate
        Vibrator v = (Vibrator) fragment.getActivity().getSystemService(
                Context.VIBRATOR_SERVICE);
        // Vibrate for 50 milliseconds
        v.vibrate(50);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_counter, container,false);
        initUI();
        initControl();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the stage check so that pre and check exist and the total is reset to 34 for
        // stage 0.
        initDataTasbeeh();

        // Stages 1 and 2 count to 33, so a count resumed midway goes on from where it was.
        if (pre.getCountNumberFrag() == 1) {
            pre.setTotalNumberFrag(33);
            Log.e("check", "check 33="+pre.getCountNumberFrag());
            lblQuantityShow.setBackgroundResource(R.drawable.lever2);
            btnPlus.setBackgroundResource(R.drawable.lever2_text);
            lblQuantityShow.setText("" + pre.getCurrentNumberFrag());
        } else if (pre.getCountNumberFrag() == 2) {
            Log.e("check", "check 4="+pre.getCountNumberFrag());
            pre.setTotalNumberFrag(33);
            lblQuantityShow.setBackgroundResource(R.drawable.lever3);
            btnPlus.setBackgroundResource(R.drawable.lever3_text);
            lblQuantityShow.setText("" + pre.getCurrentNumberFrag());
        }
    }

    private void initUI() {
        btnReset = view.findViewById(R.id.btnReset);
        btnPlus = view.findViewById(R.id.btnPlus);
        lblQuantityShow = view.findViewById(R.id.lblQuantityDisPlay);
    }

    private void initControl() {
        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("1111","getTotalNumberFrag"+pre.getTotalNumberFrag());
                Log.e("1111","getCurrentNumberFrag"+pre.getCurrentNumberFrag());
                // While the count is below the total, a tap adds one and shows the new count.
                if (pre.getTotalNumberFrag() > pre.getCurrentNumberFrag()) {
                    if (pre.getTotalNumberFrag() == pre.getCurrentNumberFrag()) {
                        if(pre.getCountNumberFrag()==2)
                        {
                            pre.setCountNumberFrag(2);
                            vibrate(CounterFragment.this);
                            ClassSound.PlaySound(getActivity());
                        }
                    } else {
                        pre.setCurrentNumberFrag(pre.getCurrentNumberFrag() + 1);
                        lblQuantityShow.setText("" + pre.getCurrentNumberFrag());
                    }
                } else {
                    // At the total, stage 2 stays put and only signals the end, while stages 0 and
                    // 1 move on. Trace: from stage 0 with total 34, the count climbs to 34, and
                    // the next tap sets stage 1, count 1, total 33; reaching 33 and tapping again
                    // sets stage 2 with count 1.
                    if (pre.getTotalNumberFrag() == pre.getCurrentNumberFrag()) {
                       if(pre.getCountNumberFrag()==2)
                       {
                           Log.e("end","end");
                           pre.setCountNumberFrag(2);
                           pre.setCurrentNumberFrag(pre.getCurrentNumberFrag());
                           pre.setTotalNumberFrag(pre.getTotalNumberFrag());
                           vibrate(CounterFragment.this);
                           ClassSound.PlaySound(getActivity());
                       }else{
                         // check holds the stored stage (read on resume), so the next stage is
                         // the stored one plus one, also in a recreated fragment.
                         check++;
                         pre.setCountNumberFrag(check);
                         pre.setCurrentNumberFrag(1);
                         pre.setTotalNumberFrag(33);
                       }
                    }
                    // These checks read the stage just stored, so a stage change and its new lever
                    // images appear on the same tap; at stage 2 they repeat on every further tap
                    // at the end.
                    if (pre.getCountNumberFrag() == 1) {
                        Log.e("check", "check 1 ="+pre.getCountNumberFrag());
                        vibrate(CounterFragment.this);
                        lblQuantityShow.setBackgroundResource(R.drawable.lever2);
                        btnPlus.setBackgroundResource(R.drawable.lever2_text);
                        lblQuantityShow.setText("" + pre.getCurrentNumberFrag());
                    }
                    if (pre.getCountNumberFrag() == 2) {
                        Log.e("check", "check 222 ="+pre.getCountNumberFrag());
                        vibrate(CounterFragment.this);
                        lblQuantityShow.setBackgroundResource(R.drawable.lever3);
                        btnPlus.setBackgroundResource(R.drawable.lever3_text);
                        lblQuantityShow.setText("" + pre.getCurrentNumberFrag());
                    }
                }
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check is cleared as well, so the next finished stage goes to 1 and not past the
                // old stage.
                check = 0;
                pre.setCountNumberFrag(0);
                pre.setCurrentNumberFrag(0);
                // Stage 0 counts to 34, matching the total set in initDataTasbeeh.
                pre.setTotalNumberFrag(34);
                lblQuantityShow.setText("" + pre.getCurrentNumberFrag());
                lblQuantityShow.setBackgroundResource(R.drawable.lever1);
                btnPlus.setBackgroundResource(R.drawable.lever1_text);
            }
        });
    }

    /**
     * A new preferences object is made on each resume; the click listeners read the field, so they
     * use it once onResume has run.
     */
    private void initDataTasbeeh() {
        pre = new MySharedPreferences(getActivity());
        // Every resume first sets the total to 34; onResume then lowers it to 33 when the stored
        // stage is 1 or 2.
        pre.setTotalNumberFrag(34);
        check = pre.getCountNumberFrag();
        lblQuantityShow.setText("" + pre.getCurrentNumberFrag());
    }
}
