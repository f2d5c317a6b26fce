/*
 * Connects an on-screen KeyboardView to a PinInputView. The constructor loads the R.xml.symbols
 * layout into the view and sets a listener that turns key presses into PIN edits: the delete key
 * removes the last character, code -2 does nothing, and any other code is appended as its decimal
 * text. show and hide only change the keyboard view's visibility.
 */
package com.branerio.sdk.facesign.utils;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;

import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.view.PinInputView;

public class PinKeyboardHelper {

    private Context context;

    private Keyboard keyboard;
    private KeyboardView keyboardView;
    private PinInputView pinInput;

    public PinKeyboardHelper(Context context, PinInputView input, KeyboardView keyboardView) {
        this.context = context;

        keyboard = new Keyboard(context,R.xml.symbols);

        this.pinInput = input;

        this.keyboardView = keyboardView;
        this.keyboardView.setKeyboard(keyboard);
        this.keyboardView.setEnabled(true);
        // Turns off the popup preview that KeyboardView shows above a pressed key, so the pressed
        // key is not shown enlarged on screen.
        this.keyboardView.setPreviewEnabled(false);
        this.keyboardView.setOnKeyboardActionListener(onKeyboardActionListener);
    }

    public void show(){
        int visibility = keyboardView.getVisibility();
        if(visibility == View.GONE || visibility == View.INVISIBLE){
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the keyboard keeps its space in the layout; show accepts
     * either state.
     */
    public void hide(){
        int visibility = keyboardView.getVisibility();
        if(visibility == View.VISIBLE){
            keyboardView.setVisibility(View.INVISIBLE);
        }
    }

    private KeyboardView.OnKeyboardActionListener onKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

        private static final int KEYCODE_DONE = -2;

        @Override
        public void onPress(int primaryCode) {}

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE:
                    pinInput.deleteLast();
                    break;
                case KEYCODE_DONE:
                    break;
                default:
                    // The key code itself is appended as a number, so a key with code 5 adds "5",
                    // but a key with code 48 would add "48", not "0"; the layout's codes must
                    // therefore be the digit values themselves.
                    String key = String.valueOf(primaryCode);
                    pinInput.appendText(key);
                    break;
            }
        }

        @Override
        public void onText(CharSequence text) {}


        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };



}
