// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView: a dialog with a title,
// cancel and confirm, and up to three linked WheelViews; confirm reports the three chosen indexes.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> {

    private final Dialog dialog;
    private final WheelView[] wheels = new WheelView[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String titleText,
                             int dividerColor, int textColorCenter, int contentTextSize) {
        // The picker always sits in a Dialog here, whereas the library by default attaches it to
        // the activity's decor view and uses a dialog only when told to.
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        // The buttons take the platform's cancel and OK strings, where the library uses its own
        // resource strings.
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView title = new TextView(context);
        title.setText(titleText);
        title.setGravity(Gravity.CENTER);
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onOptionsSelect(wheels[0].getCurrentItem(), wheels[1].getCurrentItem(),
                        wheels[2].getCurrentItem(), v);
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout columns = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = new WheelView(context);
            wheel.setDividerColor(dividerColor);
            wheel.setTextColorCenter(textColorCenter);
            wheel.setTextSize(contentTextSize);
            wheel.setVisibility(View.GONE);
            columns.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            wheels[i] = wheel;
        }
        // Choosing in a column shows the options under that choice in the next columns, from their start.
        wheels[0].setOnItemSelectedListener(index -> {
            showColumn2(index);
            showColumn3(index, 0);
        });
        wheels[1].setOnItemSelectedListener(index -> showColumn3(wheels[0].getCurrentItem(), index));
        root.addView(columns);
        dialog.setContentView(root);
    }

    /** The second and third lists hold, per option of the level above, the options under it; either may be null. */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        show(wheels[0], options1);
        showColumn2(0);
        showColumn3(0, 0);
    }

    public void show() {
        dialog.show();
    }

    private void showColumn2(int index1) {
        show(wheels[1], options2 == null || index1 >= options2.size() ? null : options2.get(index1));
    }

    private void showColumn3(int index1, int index2) {
        List<List<T>> under1 = options3 == null || index1 >= options3.size() ? null : options3.get(index1);
        show(wheels[2], under1 == null || index2 >= under1.size() ? null : under1.get(index2));
    }

    private void show(WheelView wheel, List<T> items) {
        wheel.setVisibility(items == null ? View.GONE : View.VISIBLE);
        wheel.setAdapter(new ListAdapter<>(items));
        wheel.setCurrentItem(0);
    }

    private static final class ListAdapter<T> implements WheelAdapter<T> {

        private final List<T> items;

        ListAdapter(List<T> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public T getItem(int index) {
            return items.get(index);
        }

        @Override
        public int indexOf(T o) {
            return items.indexOf(o);
        }
    }
}
