/*
 * Pairs a label and a TextureView with two values picked by index, and isDone turns true once
 * index reaches 2.
 */
package com.galdelor.wwj;

import android.view.TextureView;

class StreamSlot {
    int index = 0;
    String[] values;
    String label;
    TextureView textureView;

    public String getValue(){
        return values != null && values.length == 2 ? values[index] : "";
    }

    public boolean isDone(){
        return index == 2;
    }
}
