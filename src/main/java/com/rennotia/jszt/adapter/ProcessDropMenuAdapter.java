/*
 * Drives a drop-down filter menu whose tab count and titles come from the titles array. Tab 0 gets
 * a single-choice list of ProcessInfo entries, shown by process name. Picking an entry first
 * reports tab 0 as done to the OnFilterDoneListener with the title "工艺流程", then passes the chosen
 * item to onProcessCallbackListener. setProcessList may be called before or after the list view is
 * built: the list is always stored, and it is pushed to the view only once that view exists.
 */
package com.rennotia.jszt.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.rennotia.jszt.model.ProcessInfo;

import java.util.ArrayList;
import java.util.List;

import notL.widgets.library.dropDownMenu.adapter.MenuAdapter;
import notL.widgets.library.dropDownMenu.adapter.SimpleTextAdapter;
import notL.widgets.library.dropDownMenu.interfaces.OnFilterDoneListener;
import notL.widgets.library.dropDownMenu.typeview.SingleListView;
import notL.widgets.library.dropDownMenu.util.DpUtils;
import notL.widgets.library.dropDownMenu.util.MLog;
import notL.widgets.library.dropDownMenu.view.FilterCheckedTextView;

public class ProcessDropMenuAdapter implements MenuAdapter {
    private final Context mContext;
    private String[] titles;


    /**
     * Stays null until getView builds tab 0; setProcessList checks it to decide whether the list
     * can be shown right away.
     */
    private SingleListView<ProcessInfo> processListView;
    private OnFilterDoneListener onFilterDoneListener;

    private List<ProcessInfo> processList = new ArrayList<>();

    public OnProcessCallbackListener onProcessCallbackListener;

    public ProcessDropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = context;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Tab 3 gets no bottom margin. Every other tab leaves a gap of 30% of the getheightDp
        // value, truncated to an int and then converted from dp to px; a value of 640 gives 192
        // dp.
        if (position == 3) {
            return 0;
        }
        return DpUtils.dpToPx(mContext, (int) (DpUtils.getheightDp(mContext) * 0.3));
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // Positions other than 0 get whatever child the container already holds at that index,
        // which may be null. Position 0 always builds a new list view and replaces
        // processListView.
        View view = parentContainer.getChildAt(position);
        if (position == 0) {
            view = createQuestionListView();
        }

        return view;
    }


    /**
     * The list is kept so that a list view built later starts with it. If the view already exists,
     * it is refreshed in the same way createQuestionListView fills it.
     */
    public void setProcessList(List<ProcessInfo> questionList) {
        this.processList = questionList;
        if (processListView != null) {
            processListView.setList(questionList, 0);
        }
    }


    private void onFilterDone(int tabpos) {
        if (onFilterDoneListener != null) {
            // Only tab 0 has a case here, so other positions do nothing when a listener is set.
            switch (tabpos) {
                case 0:
                    onFilterDoneListener.onFilterDone(0, "工艺流程", "");
                    break;

            }
        } else {
            MLog.e("DropMenuAdapter中设置的监听不起作用--onFilterDoneListener==null");
        }
    }


    /**
     * 工艺流程列表
     */
    private View createQuestionListView() {
        // The adapter starts with no data; the stored processList is supplied through setList just
        // below.
        processListView = new SingleListView<>(mContext)
                .setSingleListAdapter(new SimpleTextAdapter<ProcessInfo>(null, mContext) {
                    @Override
                    public String provideText(ProcessInfo item) {
                        return item.getProcessName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int dp = DpUtils.dpToPx(ProcessDropMenuAdapter.this.mContext, 15);
                        checkedTextView.setPadding(dp, dp, 0, dp);
                    }

                })
                .onSingleListClick((item) -> {
                    // The menu's done listener is notified before the selected item reaches the
                    // process callback.
                    onFilterDone(0);
                    if (onProcessCallbackListener != null) {
                        onProcessCallbackListener.onProcessListener(item);
                    }

                });
        processListView.setList(processList, 0);

        return processListView;
    }

    /**
     * Set this public field directly to receive the ProcessInfo the user picked from the tab 0
     * list.
     */
    public interface OnProcessCallbackListener {

        void onProcessListener(ProcessInfo frequency);
    }
}
