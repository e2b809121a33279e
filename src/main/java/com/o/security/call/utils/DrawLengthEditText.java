/*
 * An EditText that caps input length and mirrors the current count into a separate TextView, such
 * as "3 / 15", with the part after the separator drawn in its own colour. setDrawTextView must be
 * called before the counter shows anything: it stores the target view, limit, separator and
 * colour, installs the length filter and registers the watcher, which then redraws on every
 * change. It also tracks whether the soft keyboard is shown, through a flag the caller keeps
 * current, and hands the Back key to an optional listener before the IME handles it.
 */
package com.o.security.call.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 입력 글자수 최대값과 표시할수 있는 EditText
 */
public class DrawLengthEditText extends EditText {

    private int maxDrawLength;
    private String separator;
    private TextView tvDrawLength;
    private int maxColor;

    /**
     * Redraws on onTextChanged, so the counter reflects the new text before afterTextChanged runs.
     */
    private TextWatcher textWatcher = new TextWatcher(){

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 입력값 변경알림에 따라 TextView갱신
            drawTextView(s.toString());
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void afterTextChanged(Editable s){
        }
    };

    public DrawLengthEditText(Context context) { super(context);}
    public DrawLengthEditText(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * TextView설정
     * @param tvDrawLength 표시할 TextView
     * @param maxDrawLength 표시할 최대 글자수 (최대 입력 글자수로도 사용)
     * @param separator 글자수의 구분자 (ex. separator가 '/'이면 "0 / 15")
     * @param maxColor 구분자 이후 영역(최대 글자수 포함)의 텍스트컬러
     */
    public void setDrawTextView(TextView tvDrawLength, int maxDrawLength,
                                String separator, int maxColor){
        this.maxDrawLength = maxDrawLength;
        this.tvDrawLength = tvDrawLength;
        this.separator = separator;
        this.maxColor = maxColor;

        // 최대 입력글자수 설정
        InputFilter filterArray[] = new InputFilter[1];
        // The LengthFilter keeps the typed length at or below maxDrawLength, so the counter's left
        // number never exceeds the right one.
        filterArray[0] = new InputFilter.LengthFilter(maxDrawLength);

        // setFilters replaces the whole filter array, so any filters set earlier on this view are
        // dropped.
        setFilters(filterArray);
        //입력값 변경감지
        addTextChangedListener(textWatcher);

        // Draws the initial count for text already present, since the watcher only fires on later
        // changes.
        drawTextView();
    }

    public void drawTextView() {

        if(tvDrawLength!=null) {
            String drawText = String.format("%d %s %d", getText().toString().length(), separator,
                    maxDrawLength);
            // The colour span starts one character past the first occurrence of separator. For "3
            // / 15" with "/", indexOf is 2 and pos is 3, so " 15" is coloured.
            int pos = drawText.indexOf(separator) + 1;

            SpannableStringBuilder sp = new SpannableStringBuilder(drawText);
            sp.setSpan(new ForegroundColorSpan(maxColor), pos, drawText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvDrawLength.setText(sp);
        }
    }

    public void drawTextView(String text) {

        if(tvDrawLength!=null) {
            // Same output as drawTextView(), but it counts the text passed in by the watcher
            // instead of reading getText().
            String drawText = String.format("%d %s %d", text.length(), separator,
                    maxDrawLength);
            int pos = drawText.indexOf(separator) + 1;

            SpannableStringBuilder sp = new SpannableStringBuilder(drawText);
            sp.setSpan(new ForegroundColorSpan(maxColor), pos, drawText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvDrawLength.setText(sp);
        }
    }

    /**
     * Must be kept current through setIsKeyshow; onKeyPreIme reads and clears it but never sets it
     * to true.
     */
    boolean isShow = false;	//키보드 보여주고 있는지

    public void setIsKeyshow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean getIsKeyshow() {
        return isShow;
    }

    //back키 리스너
    private OnDrawLengthEditBackListener listener = null;
    public void setOnDrawLengthEditBackListener(OnDrawLengthEditBackListener listener) {
        this.listener = listener;
    }

    public interface OnDrawLengthEditBackListener {
        boolean onBack();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                // The listener runs on every Back key-down, whether or not the keyboard is shown.
                boolean ret = listener.onBack();

                // 리스너가 true를 리턴하고 키보드가 보이지 않는 상태라면 Back키 이벤트를 소비한다
                if (ret == true && isShow == false)
                    return true;

                // 키보드가 보이고 있다면 상태만 갱신하고 기본 동작(키보드 숨김)으로 넘긴다
                if(isShow==true) {
                    // Cleared because the following default IME handling hides the keyboard, so
                    // the next Back press counts as keyboard-hidden.
                    isShow = false;
                }
            }
        }

        // Reached when there is no listener, the listener returned false, or the keyboard was
        // shown; the default pre-IME handling then applies.
        return super.onKeyPreIme(keyCode, event);
    }
}
