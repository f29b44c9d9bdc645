/*
 * Carries a background task's outcome to the UI thread: an error flag plus a message that stays
 * empty unless the two-argument constructor sets it.
 */
package kz.solribex.E_Acts.async.core;

public class ProgressResult {
    private boolean _hasError;
    private String _Message = "";

    public boolean hasError() {
        return _hasError;
    }

    public void setHasError(boolean _hasError) {
        this._hasError = _hasError;
    }

    public ProgressResult(boolean hasError) {
        _hasError = hasError;
    }

    public String getMessage() {
        return _Message;
    }

    public ProgressResult(boolean hasError, String strMessage) {
        _hasError = hasError;
        _Message = strMessage;
    }
}
