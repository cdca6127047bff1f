/*
 * Both getters always return null in this class, so real values come only from types that override
 * them.
 */
package app.model;

/**
 * The code and description of a bill-payment (BPS) reply, under the name the complaint screens
 * use; the parsed replies are UserProfile objects, which give both.
 */
public class BbpsResponse {

  public String getResponseCode() { return null; }
  public String getResponseDesc() { return null; }
}
