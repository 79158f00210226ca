/*
 * Empty abstract base type for request errors, with no members.
 */
package com.drarotor.library.ui.error;

public abstract class BaseRequestError {
}
