/*
 * Shows a title-less dialog listing three prayer names, each with a number picker whose value is
 * stored in MySharedPreferences. The adapter reads each row's value from the key formed by the
 * prefix prayer_mrd and the name. It writes back under the same key on every picker change, so
 * edits persist as soon as they are made, with no separate save step.
 */
package com.dorlerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlerio.R;
import com.dorlerio.utility.MySharedPreferences;
import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;
import com.travijuu.numberpicker.library.NumberPicker;

public class AdjustmentDialog extends Dialog {
    /**
     * Created in the constructor so the adapter can read and write stored values as soon as rows
     * bind.
     */
    MySharedPreferences mySharedPreferences;
    public AdjustmentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mySharedPreferences=new MySharedPreferences(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_adjustment);
        RecyclerView adjustmentRecycler=findViewById(R.id.dialog_adjustment_recycler);
        adjustmentRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adjustmentRecycler.setAdapter(new adjustmentItemAdapter());
    }
    class adjustmentItemAdapter extends RecyclerView.Adapter<adjustmentItemAdapter.Holder>{
        /**
         * Row order and count come from this array, and each entry also forms part of the stored
         * key; for example, Dhuhr uses prayer_mrdDhuhr.
         */
        String[] azanTitles={"Fajr","Dhuhr","Maghrib"};

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_adjustment,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.titleText.setText(azanTitles[position]);
            // Each bind replaces the holder's listener, so a recycled holder writes under the key
            // of the row it now shows.
            holder.numberPicker.setValue(mySharedPreferences.getIntValue("prayer_mrd"+azanTitles[holder.getAdapterPosition()]));
            holder.numberPicker.setValueChangedListener(new ValueChangedListener() {
                @Override
                public void valueChanged(int value, ActionEnum action) {
                    // The key is built from the holder's position at the moment of the change, not
                    // the position captured at bind time.
                    mySharedPreferences.putIntValue("prayer_mrd"+azanTitles[holder.getAdapterPosition()],value);
                }
            });
        }

        @Override
        public int getItemCount() {
            return azanTitles.length;
        }

        public class Holder extends RecyclerView.ViewHolder{
            TextView titleText;
            NumberPicker numberPicker;
            public Holder(@NonNull View itemView) {
                super(itemView);
                titleText=itemView.findViewById(R.id.row_adjustment_txt_title);
                numberPicker=itemView.findViewById(R.id.row_adjustment_number_picker);
            }
        }
    }
}
