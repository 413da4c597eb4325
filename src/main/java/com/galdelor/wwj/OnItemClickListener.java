/*
 * Callback given the tapped row view and its adapter position.
 */
package com.galdelor.wwj;

import android.view.View;

public interface OnItemClickListener {
    void onClick(View itemView, int position);
}
