/*
 * Pairs a ResolveInfo with a mutable float weight and orders instances by weight, highest first;
 * equality and hashing look only at the weight.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

// === WeightedResolveInfo ===
// Holds ResolveInfo with its current weight. Comparable: higher weight ranks first.
public final class WeightedResolveInfo
	implements Comparable {

	public final int compareTo(Object obj) {
		WeightedResolveInfo other = (WeightedResolveInfo) obj;
		// Subtracts the raw float bits: for non-negative weights the bits grow with the value, so
		// a heavier other gives a positive result and this sorts later.
		return Float.floatToIntBits(other.weight) - Float.floatToIntBits(weight);
	}

	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WeightedResolveInfo other = (WeightedResolveInfo) obj;
		if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight))
			return false;
		return true;
	}

	public final int hashCode() {
		return Float.floatToIntBits(weight) + 31;
	}

	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		builder.append("resolveInfo:").append(resolveInfo.toString());
		// new BigDecimal prints the float's exact binary value, so a weight of 0.1f shows as
		// 0.100000001490116119384765625.
		builder.append("; weight:").append(new BigDecimal(weight));
		builder.append("]");
		return builder.toString();
	}

	public float weight;

	public final ResolveInfo resolveInfo;

	public WeightedResolveInfo(ActivityChooserModel parent, ResolveInfo resolveInfo) {
		this.parent = parent;
		this.resolveInfo = resolveInfo;
	}

	final ActivityChooserModel parent;
}
