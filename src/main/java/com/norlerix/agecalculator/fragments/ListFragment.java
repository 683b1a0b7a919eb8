/*
 * Shows the saved people as a sortable list: each database record is read, its age and days until
 * the next birthday are computed against today, and the list is sorted by the saved sort choice
 * and handed to a RecyclerView adapter. The views, the model list and the preference helper are
 * static fields set in onCreateView, so the static loadData and addData can refresh the screen
 * from other classes, but they must not run before a view has been created. When the database
 * returns no rows, a retry panel replaces the list. An options-menu item opens a dialog that
 * stores a new sort choice and reloads.
 */
package com.norlerix.agecalculator.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norlerix.agecalculator.R;
import com.norlerix.agecalculator.recyclerviewmemberlist.ListAdapter;
import com.norlerix.agecalculator.recyclerviewmemberlist.ListModel;
import com.norlerix.agecalculator.sqlitedatabase.DBAdapter;
import com.norlerix.agecalculator.uc.AgeCalculationMaster;
import com.norlerix.agecalculator.uc.CurrentDateModel;
import com.norlerix.agecalculator.uc.MySharedPrefrences;

import java.util.ArrayList;
import java.util.Collections;

public class ListFragment extends Fragment {

    /**
     * Static so that the static loadData and addData can reach it; each onCreateView replaces it
     * with the newly inflated view's list, so it always points at the latest view.
     */
    public static RecyclerView recyclerView;
    private static LinearLayout llRecordReFind;
    private static ProgressBar progressBarList;
    private static ListAdapter listAdapter;
    private static Context mContext;
    /**
     * One shared list backs every adapter this class builds; loadData clears and refills it,
     * addData appends to it, and both sort it in place.
     */
    private static ArrayList<ListModel> listModels= new ArrayList<>();
    private static MySharedPrefrences mySharedPrefrences;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which puts the sort action in the toolbar.
        setHasOptionsMenu(true);
        // Keeps this fragment instance across configuration changes; onCreateView still runs again
        // and rebinds the static view fields.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_list,container,false);
        // The context and preference helper are stored statically for the static methods below.
        mContext=getContext();
        mySharedPrefrences = new MySharedPrefrences(getContext());
        recyclerView=(RecyclerView)view.findViewById(R.id.rcvList);
        llRecordReFind=(LinearLayout)view.findViewById(R.id.llRecordReFind);
        progressBarList=(ProgressBar)view.findViewById(R.id.progressBarList);
        Button btnRetryField = (Button)view.findViewById(R.id.btnReFindD);
        // Both start hidden; loadData decides whether the list or the retry panel is shown.
        llRecordReFind.setVisibility(View.GONE);
        progressBarList.setVisibility(View.GONE);

        // Fills the list synchronously here, so it is ready before the view is returned.
        loadData();

        btnRetryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reads the database again; if rows are now present, the list replaces the
                // panel.
                loadData();
            }
        });

        return view;
    }

    /**
     * Adds one model to the in-memory list without reading the database, re-sorts by the saved
     * choice and rebuilds the adapter, so the new row appears in sorted position. Example: with
     * sort choice 1, a name that sorts before all others ends up first.
     */
    public static void addData(ListModel listModel) {

        progressBarList.setVisibility(View.GONE);
        llRecordReFind.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        listModels.add(listModel);

        // Sort codes: 1 by name, 2 by age descending, 3 by nearest next birthday first; any other
        // value, such as 0 for Default, keeps the current order.
        if ( mySharedPrefrences.getSortByPref()==1 ) {
            Collections.sort(listModels, ListModel.BY_NAME_ALPHABETICAL);
        } else if ( mySharedPrefrences.getSortByPref()==2 ) {
            Collections.sort(listModels, ListModel.BY_AGE_DESCENDING);
        } else if ( mySharedPrefrences.getSortByPref()==3 ) {
            Collections.sort(listModels, ListModel.BY_NextBD_ASCENDING);
        }

        // A new adapter and layout manager are created on every call instead of updating the
        // existing adapter.
        listAdapter = new ListAdapter(mContext, listModels);//pass data to adapter

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(listAdapter);//send data to adapter

    }

    /**
     * Rebuilds the whole list from the database on the calling thread, so the progress bar is
     * shown and hidden again within this one call. Requires onCreateView to have set the static
     * fields.
     */
    public static void loadData() {
        CurrentDateModel currentDateModel = new CurrentDateModel();
        llRecordReFind.setVisibility(View.GONE);
        progressBarList.setVisibility(View.VISIBLE);
        DBAdapter dbAdapter = new DBAdapter(mContext);
        dbAdapter.openDB();


        // Cleared first so a reload, including one after a sort change, doesn't duplicate rows.
        listModels.clear();
        Cursor cursor = dbAdapter.getAllData();
        while (cursor.moveToNext()) {
            ListModel listModel = new ListModel();
            // Column order read here: 0 id, 1 name, 2 day, 3 month, 4 year, 5 category, 7 image
            // bytes; column 6 is not read.
            listModel.setLid(cursor.getInt(0));
            listModel.setName(cursor.getString(1));
            listModel.setDD(cursor.getInt(2));
            listModel.setMM(cursor.getInt(3));
            listModel.setYYYY(cursor.getInt(4));
            listModel.setCategory(cursor.getString(5));
            byte[] pimg = cursor.getBlob(7);
            listModel.setImage(pimg);

            // Arguments are today's year, month and day, then the birth year, month and day from
            // columns 4, 3 and 2.
            AgeCalculationMaster ageCalculationMaster = new AgeCalculationMaster(currentDateModel.getCyyyy(),currentDateModel.getCmm(),currentDateModel.getCdd(),cursor.getInt(4),cursor.getInt(3),cursor.getInt(2));
            listModel.setTotalAgeDays(ageCalculationMaster.getExtraDays());
            listModel.setTotalNextBDDays(ageCalculationMaster.getNextBDTotalDays());

            listModels.add(listModel);
        }
        // Same sort-code mapping as addData; with Default the rows stay in the order getAllData
        // returned them.
        if ( mySharedPrefrences.getSortByPref()==1 ) {
            Collections.sort(listModels, ListModel.BY_NAME_ALPHABETICAL);
        } else if ( mySharedPrefrences.getSortByPref()==2 ) {
            Collections.sort(listModels, ListModel.BY_AGE_DESCENDING);
        } else if ( mySharedPrefrences.getSortByPref()==3 ) {
            Collections.sort(listModels, ListModel.BY_NextBD_ASCENDING);
        }
        listAdapter = new ListAdapter(mContext, listModels);//pass data to adapter

        // The cursor and database can be closed here because the loop has already copied every
        // value into the models.
        cursor.close();
        dbAdapter.close();

        // At least one row shows the list; an empty table hides it and shows the retry panel
        // instead.
        if (listModels.size() >= 1) {
            progressBarList.setVisibility(View.GONE);
            llRecordReFind.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(listAdapter);//send data to adapter

        } else {
            progressBarList.setVisibility(View.GONE);
            llRecordReFind.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the sort-choice dialog. The radio button for the saved code is checked before the
     * listener is attached, so this preselection saves nothing and doesn't reload.
     */
    private void showSortByDialog() {
        LayoutInflater li = LayoutInflater.from(getContext());
        final View promptsView = li.inflate(R.layout.cdialog_sortby, null);

        RadioButton rbName = (RadioButton)promptsView.findViewById(R.id.rbSB_name);
        RadioButton rbAge = (RadioButton)promptsView.findViewById(R.id.rbSB_age);
        RadioButton rbUpcoming = (RadioButton)promptsView.findViewById(R.id.rbSB_upcoming);
        RadioButton rbDefault = (RadioButton)promptsView.findViewById(R.id.rbSB_default);
        final RadioGroup rgSortBy = (RadioGroup)promptsView.findViewById(R.id.rgSB_sortby);

        if( mySharedPrefrences.getSortByPref()==1 )
        {
            rbName.setChecked(true);
        }
        else if( mySharedPrefrences.getSortByPref()==2 )
        {
            rbAge.setChecked(true);
        }
        else if( mySharedPrefrences.getSortByPref()==3 )
        {
            rbUpcoming.setChecked(true);
        }
        else
        {
            rbDefault.setChecked(true);
        }

        // set the sort-by layout to the alertdialog builder
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(true);
        final android.support.v7.app.AlertDialog sortByAlertDialog = alertDialogBuilder.create();
        sortByAlertDialog.show();

        // Attached after the dialog is shown; a new choice saves its code, reloads the list and
        // closes the dialog.
        rgSortBy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // The choice is read from the checked button's visible text, so a case only
                // matches when the layout's labels are exactly these words; any other text leaves
                // the saved code unchanged but still reloads.
                String radioText = ((RadioButton)promptsView.findViewById(rgSortBy.getCheckedRadioButtonId())).getText().toString();
                switch (radioText)
                {
                    case "Name":
                        mySharedPrefrences.setSortByPref(1);
                        break;
                    case "Age":
                        mySharedPrefrences.setSortByPref(2);
                        break;
                    case "Upcoming":
                        mySharedPrefrences.setSortByPref(3);
                        break;
                    case "Default":
                        mySharedPrefrences.setSortByPref(0);
                        break;
                }
                loadData();
                sortByAlertDialog.dismiss();
            }
        });
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate( R.menu.menu_fragment_list, menu);
        super.onCreateOptionsMenu( menu, inflater );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the sort action is handled here; other items go to the superclass.
        if( item.getItemId() == R.id.action_sort_by )
        {
            showSortByDialog();
            return true;
        }
        return super.onOptionsItemSelected( item );
    }
}
