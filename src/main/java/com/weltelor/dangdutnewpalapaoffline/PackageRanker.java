package com.weltelor.dangdutnewpalapaoffline;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ranks activities by the weights of the history records of their packages.
 * Records are processed from the last to the first, and each further record
 * counts 0.95 times as much as the one before it.
 */
final class PackageRanker implements ListsCallback
{

    /**
     * The factor is applied after each matching record. For example, three matching records of
     * weight 1 add 1 + 0.95 + 0.9025 = 2.8525.
     */
    private static final float WEIGHT_DECAY_COEFFICIENT = 0.95F;

    final ChooserModel model;

    // Maps from package name to the corresponding info record.
    private final Map<String, WeightedResolveInfo> scores;

    PackageRanker(ChooserModel model)
    {
        this.model = model;
        this.scores = new HashMap<String, WeightedResolveInfo>();
    }

    @Override
    public final void onListsReady(List activities, List historicalRecords)
    {
        // Clean out any remnants from the previous query
        scores.clear();

        // Put the activities into a map.
        int numActivities = activities.size();
        for (int i = 0; i < numActivities; ++i)
        {
            WeightedResolveInfo activity = (WeightedResolveInfo) activities.get(i);
            activity.weight = 0.0f;  // initialize to no weight
            
            // Activities are keyed by their package name.
            scores.put(activity.resolveInfo.activityInfo.packageName, activity);
        }

        // Go through the weighted history, adding each record's weight to the matching activity.
        float nextRecordWeight = 1;
        int lastShare = historicalRecords.size() - 1;
        for (int i = lastShare; i >= 0; i--)
        {
            HistoricalRecord rec = (HistoricalRecord) historicalRecords.get(i);
            final String packageName = rec.component.getPackageName();
            final WeightedResolveInfo activity = scores.get(packageName);
            // Records for packages not in the list add nothing and do not shrink the factor. An
            // empty history leaves every weight at 0.
            if (activity != null)
            {
                activity.weight += rec.weight * nextRecordWeight;
                nextRecordWeight *= WEIGHT_DECAY_COEFFICIENT;
            }
        }

        // Sort the activities according to their weights.
        Collections.sort(activities);
    }

}
