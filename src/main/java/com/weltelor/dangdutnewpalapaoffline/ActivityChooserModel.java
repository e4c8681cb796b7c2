/*
 * Keeps one shared model per history file name that lists the activities able to handle an intent,
 * ranks them with a sort callback against past choices, and notifies observers when the list
 * changes. getInstance creates or reuses a model and queues a history read on a background thread.
 * setIntent fills the list from the package manager. chooseActivity and setDefaultActivity add a
 * weighted record, which trims the history, queues a write and sorts again. The static LOCK guards
 * the shared map, and instanceLock guards each model's lists and flags.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Extending DataSetObservable lets notifyChanged reach every registered observer after the list is
 * rebuilt or sorted.
 */
class ActivityChooserModel
        extends DataSetObservable
{
    static final String LOG_TAG = ActivityChooserModel.class.getSimpleName();
    final Object instanceLock = new Object();
    private static final Object LOCK = new Object();
    /**
     * Holds WeightedResolveInfo entries in sorted order, so index 0 is what getDefaultActivity
     * returns.
     */
    private final List activities = new ArrayList();
    /**
     * Maps a history file name, as passed to getInstance, to its model, so callers naming the same
     * file share one instance.
     */
    private static final Map sHistoryMap = new HashMap();
    /**
     * A single thread runs the queued read and write tasks one at a time, in the order they were
     * queued.
     */
    private static final Executor sExecutor = Executors.newSingleThreadExecutor();
    final List historicalRecords = new ArrayList();
    private Intent intent;
    private ListsCallback impl = new PackageRanker(this, (byte)0);
    private ChooseActivityListener policy;
    /**
     * Once the record count passes this cap, pruneHistoricalRecords drops the oldest records
     * first.
     */
    private int historySize = 50;
    private boolean canReadHistory = true;
    /**
     * Only getInstance sets this flag, and addHistoricalRecord throws while it is still false.
     */
    private boolean shouldReadHistory = false;
    boolean historyDirty = true;
    final Handler handler = new Handler();
    final Context context;
    final String historyFile;

    public static ActivityChooserModel getInstance(Context paramContext, String paramString)
    {
        Object localObject1 = LOCK;
        ActivityChooserModel localActivityChooserModel;
        synchronized (localObject1){
            localActivityChooserModel = (ActivityChooserModel)sHistoryMap.get(paramString);
            if (localActivityChooserModel == null)
            {
                localActivityChooserModel = new ActivityChooserModel(paramContext, paramString);
                sHistoryMap.put(paramString, localActivityChooserModel);
            }
            synchronized (localActivityChooserModel.instanceLock)
            {
                // historyDirty starts true, so the first getInstance queues a read; clearing
                // canReadHistory stops later calls from queueing another until a write sets it
                // back.
                if ((localActivityChooserModel.canReadHistory) && (localActivityChooserModel.historyDirty))
                {
                    localActivityChooserModel.canReadHistory = false;
                    localActivityChooserModel.shouldReadHistory = true;
                    // With an empty name the flags still change, but no file task is queued.
                    if (!TextUtils.isEmpty(localActivityChooserModel.historyFile)) {
                        sExecutor.execute(new HistoryReadTask(localActivityChooserModel, (byte)0));
                    }
                }
            }
        }
        return localActivityChooserModel;
    }

    private ActivityChooserModel(Context paramContext, String historyFile)
    {
        this.context = paramContext.getApplicationContext();
        // A name such as "recent" becomes "recent.xml"; null, empty or names already ending in
        // ".xml" are kept as given.
        if ((TextUtils.isEmpty(historyFile)) || (historyFile.endsWith(".xml"))) {
            this.historyFile = historyFile;
        } else {
            this.historyFile = (historyFile + ".xml");
        }
    }

    private boolean addHistoricalRecord(HistoricalRecord paramHistoricalRecord){
        boolean bool;
        synchronized (this.instanceLock)
        {
            bool = this.historicalRecords.add(paramHistoricalRecord);
            if (bool)
            {
                this.historyDirty = true;
                pruneHistoricalRecords();
                synchronized (this.instanceLock)
                {
                    // Requires that getInstance has already marked the history for reading.
                    if (!this.shouldReadHistory) {
                        throw new IllegalStateException("No preceding call to #readHistoricalData");
                    }
                    if (this.historyDirty)
                    {
                        this.historyDirty = false;
                        this.canReadHistory = true;
                        if (!TextUtils.isEmpty(this.historyFile)) {
                            sExecutor.execute(new HistoryWriteTask(this, (byte)0));
                        }
                    }
                }
                // Sorting after recording applies the new record to the ranking and notifies
                // observers through sortActivities.
                sortActivities();
            }
        }
        return bool;
    }

    final void sortActivities()
    {
        synchronized (this.instanceLock)
        {
            // With no sort callback or no activities, nothing is sorted and observers are not
            // notified.
            if ((this.impl == null) || (this.activities.isEmpty())) {
                return;
            }
            ListsCallback localListsCallback = this.impl;
            Intent localIntent = this.intent;
            List localList1 = this.activities;
            List localList2 = this.historicalRecords;
            // The sorter gets a read-only view, so it can reorder activities but cannot change the
            // history.
            localListsCallback.sort(localList1, Collections.unmodifiableList(localList2));
            notifyChanged();
        }
    }

    /**
     * Callers hold instanceLock. Example: with 53 records and a cap of 50, i is 3 and the three
     * oldest records at index 0 are removed.
     */
    final void pruneHistoricalRecords()
    {
        List localList = this.historicalRecords;
        int i = localList.size() - this.historySize;
        if (i <= 0) {
            return;
        }
        this.historyDirty = true;
        for (int j = 0; j < i; j++) {
            localList.remove(0);
        }
    }

    public final int getActivityCount()
    {
        synchronized (this.instanceLock)
        {
            int i = this.activities.size();
            return i;
        }
    }

    public final int getActivityIndex(ResolveInfo resolveInfo)
    {
        List activities = this.activities;
        int N = activities.size();
        for (int i = 0; i < N; i++) {
            // Matches by identity, so only the exact ResolveInfo held in the list matches; any
            // other instance gives -1.
            if (((WeightedResolveInfo)activities.get(i)).resolveInfo == resolveInfo) {
                return i;
            }
        }
        return -1;
    }

    public final ResolveInfo getActivity(int paramInt)
    {
        synchronized (this.instanceLock)
        {
            ResolveInfo localResolveInfo = ((WeightedResolveInfo)this.activities.get(paramInt)).resolveInfo;
            return localResolveInfo;
        }
    }

    public final void setIntent(Intent paramIntent)
    {
        synchronized (this.instanceLock)
        {
            // The same intent instance returns without a new query, but an equal yet distinct
            // intent triggers one.
            if (this.intent == paramIntent) {
                return;
            }
            this.intent = paramIntent;
            // Clearing first means a null intent leaves an empty list for observers.
            this.activities.clear();
            if (this.intent != null)
            {
                PackageManager localPackageManager = this.context.getPackageManager();
                List localList = localPackageManager.queryIntentActivities(paramIntent, 0);
                int i = localList.size();
                for (int j = 0; j < i; j++)
                {
                    ResolveInfo localResolveInfo = (ResolveInfo)localList.get(j);
                    this.activities.add(new WeightedResolveInfo(this, localResolveInfo));
                }
                sortActivities();
            }
            else
            {
                notifyChanged();
            }
        }
    }

    public final void setOnChooseActivityListener(ChooseActivityListener paramChooseActivityListener)
    {
        this.policy = paramChooseActivityListener;
    }

    public final Intent chooseActivity(int paramInt)
    {
        // The index must be valid for the current list.
        WeightedResolveInfo localWeightedResolveInfo = (WeightedResolveInfo)this.activities.get(paramInt);
        ComponentName localComponentName = new ComponentName(localWeightedResolveInfo.resolveInfo.activityInfo.packageName, localWeightedResolveInfo.resolveInfo.activityInfo.name);
        Intent localIntent = new Intent(this.intent);
        localIntent.setComponent(localComponentName);
        if (this.policy != null)
        {
            Intent localIntent1 = new Intent(localIntent);
            // When the listener returns true, the choice counts as handled: null is returned and
            // no record is added.
            if (this.policy.onChooseActivity()) {
                return null;
            }
        }
        // Each pick through this path adds a record of weight 1.0.
        addHistoricalRecord(new HistoricalRecord(localComponentName, System.currentTimeMillis(), 1.0F));
        return localIntent;
    }

    public final ResolveInfo getDefaultActivity()
    {
        synchronized (this.instanceLock)
        {
            if (!this.activities.isEmpty())
            {
                ResolveInfo localResolveInfo = ((WeightedResolveInfo)this.activities.get(0)).resolveInfo;
                return localResolveInfo;
            }
            return null;
        }
    }

    public final void setDefaultActivity(int paramInt)
    {
        // The list must be non-empty and the index valid, or get throws.
        WeightedResolveInfo localWeightedResolveInfo1 = (WeightedResolveInfo)this.activities.get(paramInt);
        WeightedResolveInfo localWeightedResolveInfo2 = (WeightedResolveInfo)this.activities.get(0);
        float f;
        if (localWeightedResolveInfo2 != null) {
            // The record weight is the gap between the top entry and the chosen one, plus 5; with
            // weights 3.0 and 1.0 it is 7.0.
            f = 5.0F + (localWeightedResolveInfo2.weight - localWeightedResolveInfo1.weight);
        } else {
            f = 1.0F;
        }
        ComponentName localComponentName = new ComponentName(localWeightedResolveInfo1.resolveInfo.activityInfo.packageName, localWeightedResolveInfo1.resolveInfo.activityInfo.name);
        addHistoricalRecord(new HistoricalRecord(localComponentName, System.currentTimeMillis(), f));
    }
}
