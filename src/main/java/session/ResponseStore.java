/*
 * Holds one shared static ReportData, which stays null until some code assigns it. The class
 * cannot be instantiated.
 */
package session;

import app.model.ReportData;

/** The header of the last branch-list reply (message id, code, text, time, operation). */
public final class ResponseStore {
    public static ReportData responseBaseAlt;

    private ResponseStore() {
    }
}
