/*
 * Callback a list row uses to report a click and its position.
 */
package com.norlerix.agecalculator.recyclerviewmemberlist;

import android.view.View;

interface ItemClickListener {
    void OnItemClick(View view, int position);
}
