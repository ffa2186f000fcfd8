/*
 * Shows the rows returned by DatabaseUtility.getListRecord in a list view through a RecordAdapter.
 * onCreateView inflates the layout, finds the list and attaches an adapter over an empty list.
 * Every onResume then reloads the rows into that same list and notifies the adapter.
 */
package com.dorlerio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorlerio.BaseFragment;
import com.dorlerio.R;
import com.dorlerio.adapter.RecordAdapter;
import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.object.RecordInfo;

import java.util.ArrayList;
import java.util.List;

public class RecordFragment extends BaseFragment {

    private ListView lsvRecord;
    private RecordAdapter adapter;
    private List<RecordInfo> arrRecord;
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.layout_record, container, false);
        initUI();
        initControl();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshContent();
    }

    private void initUI() {
        lsvRecord = view.findViewById(R.id.lsvRecord);
        // Returning false leaves every touch unconsumed, so the list scrolls and handles taps as
        // usual.
        lsvRecord.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Refills, in place, the list passed to the adapter in initControl, then notifies the adapter
     * so the rows are redrawn.
     */
    public void refreshContent() {
        List<RecordInfo> records = DatabaseUtility.getListRecord(getActivity());
        if (arrRecord != null) {
            arrRecord.clear();
            arrRecord.addAll(records);
        } else
            arrRecord = records;
        adapter.notifyDataSetChanged();
    }

    /**
     * Must run before the first refreshContent, which uses adapter; onCreateView runs it before
     * onResume.
     */
    private void initControl() {
        arrRecord = new ArrayList<>();
        adapter = new RecordAdapter(getActivity(), arrRecord);
        lsvRecord.setAdapter(adapter);
    }
}
