package app.request;

/**
 * Registered-accounts request held by VpaSelectionFragment. The screen sends its ViewRegAccnts
 * request itself and calls none of this class's members, so it has none.
 */
public final class RegisteredAccountsRequest {
}
