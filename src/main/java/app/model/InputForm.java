/*
 * Holds one form field's label, hint, value, error text and tag as strings, together with an
 * EditText reference. The class only stores and returns that reference; it never reads from or
 * writes to the widget. As a result, fieldValue and the widget's text change only when a caller
 * sets them.
 */
package app.model;

import android.widget.EditText;

public final class InputForm {

  String fieldValue;
  String fieldError;
  String fieldHint;
  String fieldLabel;
  EditText inputField;
  String fieldTag;

  /**
   * Returns the stored widget reference itself, which is null until setInputField is called.
   */
  public final EditText getInputField() {
    return this.inputField;
  }

  public final void setInputField(EditText inputField) {
    this.inputField = inputField;
  }

  public final String getFieldLabel() {
    return this.fieldLabel;
  }

  public final void setFieldLabel(String fieldLabel) {
    this.fieldLabel = fieldLabel;
  }

  public final String getFieldValue() {
    return this.fieldValue;
  }

  public final void setFieldValue(String fieldValue) {
    this.fieldValue = fieldValue;
  }

  public final String getFieldError() {
    return this.fieldError;
  }

  public final void setFieldError(String fieldError) {
    this.fieldError = fieldError;
  }

  public final String getFieldHint() {
    return this.fieldHint;
  }

  public final void setFieldHint(String fieldHint) {
    this.fieldHint = fieldHint;
  }

  public final String getFieldTag() {
    return this.fieldTag;
  }

  public final void setFieldTag(String fieldTag) {
    this.fieldTag = fieldTag;
  }

  public final void ignoreValue(String value) {
    // Intentionally empty.
  }

  /**
   * discardValue forwards to the empty ignoreValue, so calling it changes no field.
   */
  public final void discardValue(String value) { ignoreValue(value); }
}
