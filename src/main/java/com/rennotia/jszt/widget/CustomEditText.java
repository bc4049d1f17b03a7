/*
 * A form row with a coloured left bar, an optional required asterisk, a title and a right-hand
 * part chosen by rightMode: an edit field, plain text, plain text with an arrow, a two-option
 * radio pair, or a tappable layout. The constructor reads XML attributes into fields, then
 * initView inflates the layout and applies those fields to it. Setters update both the field and
 * the current child view, so setRightMode can rebuild the row from the fields. Row taps and radio
 * taps pass through DoubleClickUtil, then go to the listeners set on this row.
 */
package com.rennotia.jszt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.rennotia.jszt.R;
import com.rennotia.jszt.util.DoubleClickUtil;

import notL.widgets.library.edittext.XEditText;

public class CustomEditText extends LinearLayout {
    /**
     * initView compares rightMode against these strings; a null or unmatched value falls through
     * to the edit-text layout.
     */
    public static final String MODE[] = {"ONLY_TEXT", "EDIT_TEXT", "EDIT_TEXT_SKIP", "CHECK_BOX", "SKIP_LAY"};

    private LinearLayout mRadioGroup;//多选
    private LinearLayout mSkipLay;//点击启动下个页面

    private View mCuseditView;//左侧颜色视图
    private TextView mCuseditAsterisk;//必须
    private TextView mCuseditText;//标题
    /**
     * Kept so that initEditText can attach it again to a newly inflated edit field.
     */
    private TextWatcher watcher = null;//监听回调
    private String edittext;//编辑文本
    private boolean isEditable;//是否可编辑
    private String rightMode = "";//展示模式 ：EDIT_TEXT，SKIP_LAY,
    private String hint;//输入框提示
    private String skipText;//点击启动下个页面,skiptext

    private String skipHintText;//点击启动下个页面,skip hit text
    private int leftTextcolor;//颜色
    /**
     * 0 until a radio tap, then 1 after a tap on the first option and 2 after a tap on the second;
     * setBeCheck can overwrite it directly.
     */
    private int beCheck = 0;//多选值

    private String firstCheckText = "是";
    private String secondCheckText = "否";
    private TextView mFirstCheckText;
    private TextView mSecondCheckText;
    private TextView mOnlyTextView;
    private String mOnlyText = "";
    private boolean isFirstCheck = true;
    private boolean isSecondCheck = false;
    private ImageView mFirstCheckImg;
    private ImageView mSecondCheckImg;
    private boolean asteriskIsShow;//必填显示与否
    private String name;//标题

    private int leftcolor;//颜色
    private int intputType;//输入类型
    private XEditText mCuseditEdit;
    private View lineView;
    private TextView mSkipTextView;
    private LinearLayout mClickLay;
    private OnCstRadioCheckListener mOnCstRadioCheckListener;
    private Context context;
    private OnCstSkipLayListener mOnCstSkipLayListener;
    private LinearLayout mFirstCheck;
    private LinearLayout mSecondCheck;
    private ImageView mEditSkip;

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        // init must run before initView so the attribute values are in the fields that initView
        // applies. The context field must be set before initView because initView inflates with
        // it.
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Replaces the row with a fresh copy of the layout in the new mode; the view fields point at
     * the new copy.
     */
    public void setRightMode(String rightMode) {
        // initView reapplies the name, colours, asterisk, hint, input type, cached text and
        // watcher from their fields. Text placed only on a view, such as through
        // setOnlyTextViewText, is replaced by the mOnlyText attribute value.
        this.rightMode = rightMode;
        removeAllViews();
        initView();
    }

    public boolean isFirstCheck() {
        return isFirstCheck;
    }

    /**
     * Works only after CHECK_BOX mode has looked up the radio icons. It changes the flags and
     * icons without calling the radio listener and leaves beCheck unchanged.
     */
    public void setFirstCheck(boolean firstCheck) {
        isFirstCheck = firstCheck;
        isSecondCheck = !firstCheck;
        if (firstCheck) {
            mFirstCheckImg.setImageResource(R.mipmap.ic_selected);
            mSecondCheckImg.setImageResource(R.mipmap.ic_normal);
        } else {
            mSecondCheckImg.setImageResource(R.mipmap.ic_selected);
            mFirstCheckImg.setImageResource(R.mipmap.ic_normal);
        }
    }

    public void setSkipText(String skipText) {
        this.skipText = skipText;
        mSkipTextView.setText(skipText);
    }

    public String getSkipText() {
        // Reads the view itself, so the result also includes text set directly on getSkipTextView.
        return mSkipTextView.getText().toString();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);


    }

    public CustomEditText(Context context) {

        this(context, null);
    }

    public String getEdittext() {
        // Caches the live text so that a later rebuild into edit mode restores it.
        edittext = mCuseditEdit.getText().toString();
        return edittext;

    }

    public void setEdittext(String edittext) {
        this.edittext = edittext;
        mCuseditEdit.setText(edittext);
    }

    public void setWatcher(TextWatcher watcher) {
        this.watcher = watcher;
        // Each call adds another listener to the current field without removing earlier ones. Only
        // the latest watcher is remembered for a rebuild.
        mCuseditEdit.addTextChangedListener(watcher);
    }

    public void setKeyListener(String digists) {
        // After this the field accepts only characters found in the string; for example,
        // "0123456789" allows digits only. Nothing is stored, so a rebuild through setRightMode
        // drops this restriction.
        mCuseditEdit.setKeyListener(DigitsKeyListener.getInstance(digists));
    }

    public void setLeftcolor(int leftcolor) {
        this.leftcolor = leftcolor;
        mCuseditView.setBackgroundColor(leftcolor);

    }

    public void setAsteriskIsShow(boolean asteriskIsShow) {
        this.asteriskIsShow = asteriskIsShow;
        if (asteriskIsShow) {
            mCuseditAsterisk.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the asterisk's space, so the title does not move when the asterisk
            // is hidden.
            mCuseditAsterisk.setVisibility(INVISIBLE);
        }
    }

    public void setIntputType(int intputType) {
        this.intputType = intputType;
        mCuseditEdit.setInputType(intputType);
    }

    public void setName(String name) {
        this.name = name;
        mCuseditText.setText(name);
    }

    public void setHint(String hint) {
        this.hint = hint;
        mCuseditEdit.setHint(hint);
    }

    /**
     * 初始化control属性
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by index into the Custom_EditText styleable, so each index must
        // match the attribute order in that declaration. Defaults are: no asterisk, input type 1
        // (InputType.TYPE_CLASS_TEXT), editable, and a left colour of 0. An absent string
        // attribute comes back null, which also overwrites the "是"/"否" defaults; initView falls
        // back to those texts when the value is empty.
        TypedArray ta = context
                .obtainStyledAttributes(attrs, R.styleable.Custom_EditText);

        name = ta.getString(12);
        leftcolor = ta.getColor(7, 0);
        leftTextcolor = ta.getColor(7, ContextCompat.getColor(context, R.color.grey_deep_ct));
        hint = ta.getString(3);
        asteriskIsShow = ta.getBoolean(0, false);
        intputType = ta.getInt(4, 1);
        rightMode = ta.getString(9);
        mOnlyText = ta.getString(8);
        firstCheckText = ta.getString(1);
        secondCheckText = ta.getString(2);

        skipText = ta.getString(11);
        skipHintText = ta.getString(10);

        isEditable = ta.getBoolean(5, true);
        // The TypedArray must not be used after recycle, so every read happens before this line.
        ta.recycle();
    }

    public int getBeCheck() {
        return beCheck;
    }

    public void setBeCheck(int beCheck) {
        this.beCheck = beCheck;
    }


    public TextView getmOnlyTextView() {
        return mOnlyTextView;
    }

    public void setOnlyTextViewText(String str) {
        if (mOnlyTextView!=null){
            mOnlyTextView.setText(str);
        }
    }
    public String getOnlyTextViewText() {
        if (mOnlyTextView!=null){
            return mOnlyTextView.getText().toString();
        }else {
            return "";
        }

    }

    public TextView getSkipTextView() {
        return mSkipTextView;
    }

    private void initView() {
        //导入布局
        final View view = inflate(context, R.layout.view_customedit, null);
        //实例化子视图
        mCuseditView = view.findViewById(R.id.cusedit_view);
        lineView = view.findViewById(R.id.line);
        mCuseditAsterisk = (TextView) view.findViewById(R.id.cusedit_asterisk);
        mCuseditText = (TextView) view.findViewById(R.id.cusedit_text);
        mCuseditEdit = (XEditText) view.findViewById(R.id.cusedit_edit);
        mRadioGroup = (LinearLayout) view.findViewById(R.id.vc_radio_group);
        mSkipLay = (LinearLayout) view.findViewById(R.id.vc_btn_skip);
        mOnlyTextView = (TextView) view.findViewById(R.id.cusedit_textView);
        mSkipTextView = (TextView) view.findViewById(R.id.vc_btn_skip_text);
        mClickLay = (LinearLayout) view.findViewById(R.id.vc_btn_click);
        mEditSkip = view.findViewById(R.id.cusedit_textView_skip);
        // When the editable attribute is false, the field cannot take focus or keyboard input in
        // any mode.
        mCuseditEdit.setFocusable(isEditable);
        //判断是否需要显示必填标志
        if (asteriskIsShow) {
            mCuseditAsterisk.setVisibility(View.VISIBLE);
        } else {
            mCuseditAsterisk.setVisibility(View.INVISIBLE);
        }
        mCuseditView.setBackgroundColor(leftcolor);
        mCuseditText.setText(name);
        mCuseditText.setTextColor(leftTextcolor);
        if (MODE[1].equals(rightMode)) {
            initEditText();
        } else if (MODE[0].equals(rightMode)) {
            mCuseditEdit.setVisibility(View.GONE);
            mRadioGroup.setVisibility(View.GONE);
            mOnlyTextView.setVisibility(View.VISIBLE);
            mSkipLay.setVisibility(View.GONE);
            mOnlyTextView.setText(mOnlyText);
            // Plain-text mode also uses skipHintText as its placeholder.
            mOnlyTextView.setHint(skipHintText);

        } else if (MODE[3].equals(rightMode)) {
            mCuseditEdit.setVisibility(View.GONE);
            mRadioGroup.setVisibility(View.VISIBLE);
            mOnlyTextView.setVisibility(View.GONE);
            mSkipLay.setVisibility(View.GONE);
            // The radio views are looked up only in this mode, so the radio setters need this mode
            // to have been built.
            mFirstCheck = (LinearLayout) view.findViewById(R.id.vc_radio_btn_first);
            mSecondCheck = (LinearLayout) view.findViewById(R.id.vc_radio_btn_second);
            mFirstCheckText = (TextView) view.findViewById(R.id.vc_radio_text_first);
            mSecondCheckText = (TextView) view.findViewById(R.id.vc_radio_text_second);
            mFirstCheckImg = (ImageView) view.findViewById(R.id.vc_radio_img_first);
            mSecondCheckImg = (ImageView) view.findViewById(R.id.vc_radio_img_second);
            mFirstCheckText.setText(!TextUtils.isEmpty(firstCheckText) ? firstCheckText : "是");
            mSecondCheckText.setText(!TextUtils.isEmpty(secondCheckText) ? secondCheckText : "否");
            initCheckBox();
        } else if (MODE[4].equals(rightMode)) {
            mCuseditEdit.setVisibility(View.GONE);
            mRadioGroup.setVisibility(View.GONE);
            mSkipLay.setVisibility(View.VISIBLE);
            mOnlyTextView.setVisibility(View.GONE);

            mSkipTextView = (TextView) view.findViewById(R.id.vc_btn_skip_text);
            mSkipTextView.setText(skipText);
            mSkipTextView.setHint(skipHintText);
            mClickLay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //防止重复点击
                    if (DoubleClickUtil.check()) {
                        return;
                    }
                    if (mOnCstSkipLayListener != null) {
                        mOnCstSkipLayListener.onLayClick(mClickLay);
                    }
                }
            });
        } else if (MODE[2].equals(rightMode)) {
            // Shows the arrow beside the plain text instead of the edit field. A tap anywhere on
            // the click area goes to the skip listener.
            mEditSkip.setVisibility(VISIBLE);
            mCuseditEdit.setVisibility(View.GONE);
            mRadioGroup.setVisibility(View.GONE);
            mOnlyTextView.setVisibility(View.VISIBLE);
            mSkipLay.setVisibility(View.GONE);
            mOnlyTextView.setText(mOnlyText);
            mOnlyTextView.setHint(skipHintText);
            mClickLay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //防止重复点击
                    if (DoubleClickUtil.check()) {
                        return;
                    }
                    if (mOnCstSkipLayListener != null) {
                        mOnCstSkipLayListener.onLayClick(mClickLay);
                    }
                }
            });
        } else {
            // Reached when rightMode is null or is none of the MODE strings.
            initEditText();
        }
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, params);
    }

    public void setLayCanVisibility(int visibility) {
        // Only the first radio option is affected; the second keeps its visibility.
        if (mFirstCheck != null) {
            mFirstCheck.setVisibility(visibility);
        }
    }

    /**
     * Each control is checked for null because the radio options exist only after CHECK_BOX mode
     * has been built.
     */
    public void setLayCanClick(boolean bl) {
        if (mFirstCheck != null) {
            mFirstCheck.setEnabled(bl);
        }
        if (mSecondCheck != null) {
            mSecondCheck.setEnabled(bl);
        }
        if (mCuseditEdit != null) {
            mCuseditEdit.setEnabled(bl);
        }
        if (mClickLay != null) {
            mClickLay.setEnabled(bl);
        }
    }

    private void initCheckBox() {
        // A tap rejected by DoubleClickUtil leaves the flags, beCheck and icons unchanged.
        // Otherwise the state is updated before the listener runs, so the listener sees the new
        // value.
        mFirstCheck.setOnClickListener(v -> {
            //防止重复点击
            if (DoubleClickUtil.check()) {
                return;
            }
            isFirstCheck = true;
            isSecondCheck = false;
            beCheck = 1;
            mFirstCheckImg.setImageResource(R.mipmap.ic_selected);
            mSecondCheckImg.setImageResource(R.mipmap.ic_normal);
            if (mOnCstRadioCheckListener != null) {
                mOnCstRadioCheckListener.onFirstClick();
            }
        });
        mSecondCheck.setOnClickListener(view -> {
            //防止重复点击
            if (DoubleClickUtil.check()) {
                return;
            }
            isFirstCheck = false;
            isSecondCheck = true;
            beCheck = 2;
            mFirstCheckImg.setImageResource(R.mipmap.ic_normal);
            mSecondCheckImg.setImageResource(R.mipmap.ic_selected);
            if (mOnCstRadioCheckListener != null) {
                mOnCstRadioCheckListener.onSecondClick();
            }
        });

    }

    public XEditText getCuseditEdit() {
        return mCuseditEdit;
    }

    public View getLineView() {
        return lineView;
    }

    /**
     * Shows only the edit field and reapplies the hint, input type, title, watcher and cached text
     * to it. The click area is also wired to the skip listener, so a tap on the row still reports
     * through onLayClick.
     */
    private void initEditText() {
        mCuseditEdit.setVisibility(View.VISIBLE);
        mRadioGroup.setVisibility(View.GONE);
        mSkipLay.setVisibility(View.GONE);
        mOnlyTextView.setVisibility(View.GONE);
        mCuseditEdit.setHint(hint);
        mCuseditEdit.setInputType(intputType);
        mCuseditText.setText(name);
        if (watcher != null) {
            mCuseditEdit.addTextChangedListener(watcher);
        }
        if (edittext != null) {
            mCuseditEdit.setText(edittext);
        }
        mClickLay.setOnClickListener(v -> {
            //防止重复点击
            if (DoubleClickUtil.check()) {
                return;
            }
            if (mOnCstSkipLayListener != null) {
                mOnCstSkipLayListener.onLayClick(mClickLay);
            }
        });

    }

    /**
     * The click handlers read this field when a tap happens, so the listener may be set before or
     * after setRightMode.
     */
    public void setOnCstRadioCheckListener(OnCstRadioCheckListener checkListener) {
        mOnCstRadioCheckListener = checkListener;
    }

    public void setOnCstSkipLayListener(OnCstSkipLayListener checkListener) {
        mOnCstSkipLayListener = checkListener;
    }


    /**
     * Called after a radio tap has updated the selection state: onFirstClick for the first option,
     * onSecondClick for the second.
     */
    public interface OnCstRadioCheckListener {
        void onFirstClick();

        void onSecondClick();
    }

    /**
     * Receives the click-area layout when the row is tapped in edit, skip-layout or arrow mode.
     */
    public interface OnCstSkipLayListener {
        void onLayClick(View view);
    }
}
