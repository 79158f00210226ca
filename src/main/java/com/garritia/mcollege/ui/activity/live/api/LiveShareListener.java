/*
 * Declares no methods; LiveWxShare takes an instance in its constructor.
 */
package com.garritia.mcollege.ui.activity.live.api;

public interface LiveShareListener {
}
