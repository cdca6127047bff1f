package app.model;

/** Code and description of a bill-payment (BPS) reply, as ResponseParser.parseStatusEnquiry returns them. */
public final class BbpsResponse {

  String responseCode, responseDesc;

  public BbpsResponse() { }

  public BbpsResponse(String responseCode, String responseDesc) {
    this.responseCode = responseCode;
    this.responseDesc = responseDesc;
  }

  public String getResponseCode() { return responseCode; }
  public String getResponseDesc() { return responseDesc; }
}
