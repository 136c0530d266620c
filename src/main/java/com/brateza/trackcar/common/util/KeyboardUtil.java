/*
 * Drives a custom KeyboardView that fills a list of EditTexts, one character per field, for
 * entering a plate. The constructor picks one of three key layouts from the clicked field's
 * position in the list. onKey writes the pressed character into that field, hides the keyboard,
 * and may move focus to the next field through getNextEd(). The public flags isShow, isNext and
 * isStop are read by onKey and showKeyboard and can be set by the caller.
 */
package com.brateza.trackcar.common.util;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;

import com.brateza.trackcar.BaseApplication;
import com.brateza.trackcar.R;

import java.util.ArrayList;

/**
 * @Description: 虚拟键盘
 */
public class KeyboardUtil {
    //最后一次被点击的EditText
    private EditText ed;
    private KeyboardView keyboardView;
    private static KeyboardUtil mInstance;


    //被编辑的EditText
    private ArrayList<EditText> mEditTexts;

    //用于转化简称
    private String[] abbreviation = {"京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪", "苏", "浙", "皖",
            "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "川", "贵",
            "云", "藏", "陕", "甘", "青", "宁", "新"
    };


    //是否显示
    public boolean isShow = false;
    //是否调到下一个输入框
    public boolean isNext = false;
    //是否停留在所有输入框
    public boolean isStop = false;
    //键盘是否含有字母和数字
    public boolean isWordNum = false;

    /**
     * The list must hold at least one field, and two unless editText is the first one. Index 0
     * gets the plate layout, index 1 the alphabet layout, and any other field the word_num layout
     * with isWordNum set.
     */
    public KeyboardUtil(final EditText editText, final KeyboardView board, final ArrayList<EditText> list) {
        this.ed = editText;
        this.mEditTexts = list;
        Keyboard plateKeyboard = new Keyboard(BaseApplication.getAppContext(), R.xml.plate);
        Keyboard alphabetKeyboard = new Keyboard(BaseApplication.getAppContext(), R.xml.alphabet);
        Keyboard wordNumKeyboard = new Keyboard(BaseApplication.getAppContext(), R.xml.word_num);
        this.keyboardView = board;
        if (ed.equals(list.get(0))) {
            this.keyboardView.setKeyboard(plateKeyboard);
        } else if (ed.equals(list.get(1))) {
            this.keyboardView.setKeyboard(alphabetKeyboard);
        } else {
            this.keyboardView.setKeyboard(wordNumKeyboard);
            isWordNum = true;
        }

        this.keyboardView.setEnabled(true);
        this.keyboardView.setPreviewEnabled(false); //预览
        this.keyboardView.setOnKeyboardActionListener(onKeyboardActionListener);

    }

    //键盘点击事件
    KeyboardView.OnKeyboardActionListener onKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {


        @Override
        public void swipeUp() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Code 34 empties the field and leaves the keyboard shown.
            if (primaryCode == 34) {
                ed.setText(null);
            } else if (isWordNum && (primaryCode == 105 || primaryCode == 111)) {
                //O I 不能作为车牌
            } else {
                // The keyboard is hidden before the text is written, so each press enters one
                // character and showKeyboard() must be called again for the next.
                hideKeyboard();
                String str = null;
                //判断是否汉字和字母
                if (primaryCode < 33) {
                    // Codes below 33 index the abbreviation table one-based: code 1 gives 京 and
                    // code 31 gives 新.
                    str = abbreviation[primaryCode - 0x01];
                } else {
                    str = Character.toString((char) primaryCode);
                }

                // Single letters are upper-cased, e.g. code 97 gives "a" and then "A".
                if (str != null && isWord(str)) {
                    str = str.toUpperCase();
                }
                ed.setText(str);
                ed.clearFocus();

                // Moves on only when isNext is set and isStop is not. The caret is placed after
                // any existing text.
                if (isNext && !isStop && getNextEd() != null) {
                    getNextEd().requestFocus();
                    getNextEd().setSelection(getNextEd().getText().length());
                }

            }
        }
    };

    /**
     * 获取下一个输入框对象
     */
    public EditText getNextEd() {
        EditText nextText = null;
        // An empty list, or a field that is not in the list, leaves the result null.
        if (mEditTexts.size() > 0) {
            int length = mEditTexts.size();
            for (int i = 0; i < length; i++) {
                if (ed.equals(mEditTexts.get(i))) {
                    // Wraps around: with three fields, the last one (index 2) leads back to index
                    // 0.
                    if ((i + 1) == length) {
                        nextText = mEditTexts.get(0);
                    } else {
                        nextText = mEditTexts.get((i + 1));
                    }
                }
            }
        }
        return nextText;
    }


    /**
     * 显示键盘
     */
    public void showKeyboard() {
        // Guarded by isShow, so repeated calls do not set the visibility again.
        if (!isShow) {
            keyboardView.setVisibility(View.VISIBLE);
            isShow = true;
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        if (keyboardView != null) {
            if (isShow) {
                //防止多次请求事务
                isShow = false;
                keyboardView.setVisibility(View.GONE);
            }
        }
        mInstance = null;
    }


    /**
     * 是否是字母
     */
    private boolean isWord(String str) {
        String wordStr = "[a-zA-Z]";
        // matches() tests the whole string, so only a string made of exactly one ASCII letter
        // counts.
        return str.matches(wordStr);
    }
}
