/*
 * A TextView that opens a multi-choice dialog when clicked. setDataList supplies the options, and
 * a parallel boolean array records which are checked. The dialog edits a copy of that array, which
 * is adopted only on the positive button; the view text then becomes the checked names joined by
 * commas. getCheckedOptions reads the same array.
 */
package com.jalvono.androiddgs.listmain.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jalvono.androiddgs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选下拉框：点击弹出选项的多选列表，确定后显示选中项的名称，getCheckedOptions 返回选中项
 */
public class MultiSpinner extends TextView implements View.OnClickListener {
    private List<SimpleSpinnerOption> dataList = new ArrayList<>();
    /**
     * checked[i] belongs to dataList.get(i), so both must keep the same length. It starts empty,
     * so getCheckedOptions returns an empty list before setDataList.
     */
    private boolean[] checked = new boolean[0];
    /**
     * The text shown while nothing is checked, taken from the text set before the options came.
     */
    private CharSequence placeholder;

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Replaces the options; none is checked.
     */
    public void setDataList(List<SimpleSpinnerOption> list) {
        // The placeholder is taken from whatever text the view shows when this is called.
        placeholder = getText();
        dataList = list;
        // A new array means no option is checked and the sizes match again.
        checked = new boolean[list.size()];
    }

    public List<SimpleSpinnerOption> getCheckedOptions() {
        List<SimpleSpinnerOption> options = new ArrayList<>();
        // Results come back in list order, whatever order the boxes were ticked in.
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                options.add(dataList.get(i));
            }
        }
        return options;
    }

    @Override
    public void onClick(View v) {
        // Names are rebuilt on every click from the current dataList.
        String[] names = new String[dataList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = dataList.get(i).getName();
        }
        // The dialog works on a copy, so leaving it without OK keeps the earlier choice.
        final boolean[] dialogChecked = checked.clone();
        // The dialog title is the placeholder text.
        new AlertDialog.Builder(getContext())
                .setTitle(placeholder)
                .setMultiChoiceItems(names, dialogChecked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        dialogChecked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.custom_sure_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The copy becomes the state only here. Cancelling or dismissing the
                        // dialog leaves checked unchanged.
                        checked = dialogChecked;
                        StringBuilder sb = new StringBuilder();
                        // For example, with options A, B and C and only A and C ticked, sb becomes
                        // "A,C," and the shown text is "A,C".
                        for (SimpleSpinnerOption option : getCheckedOptions()) {
                            sb.append(option.getName()).append(",");
                        }
                        // 去掉末尾的逗号，没有选中项时显示提示文字
                        setText(sb.length() > 0 ? sb.substring(0, sb.length() - 1) : placeholder);
                    }
                })
                .show();
    }
}
