/*
 * Declares a marker interface that adds no members to AdSignalBase.
 */
package ads.signal;

import adsignalbase.AdSignalBase;

public interface AdSignalSource extends AdSignalBase {
}
