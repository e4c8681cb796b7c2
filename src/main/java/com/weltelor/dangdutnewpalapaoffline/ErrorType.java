/*
 * Kinds of failure, one each for saving, loading and expanding.
 */
package com.weltelor.dangdutnewpalapaoffline;

enum ErrorType
{
	ERROR_SAVING,
	ERROR_LOADING,
	ERROR_EXPANDING
}
