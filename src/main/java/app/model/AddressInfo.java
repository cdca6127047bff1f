package app.model;

/**
 * Represents an address with street, city, and country details.
 */
public final class AddressInfo {

  /**
   * street, city and country are package-private Strings, null until set. Setters accept any value
   * without checks.
   */
  String street;
  String city;
  String country;

  public AddressInfo() { }

  public final String getStreet() {
    return this.street;
  }

  public final void setStreet(String street) {
    this.street = street;
  }

  // Provide a readable city name.
  public final String getCity() {
    return this.city;
  }

  public final void setCity(String city) {
    this.city = city;
  }

  public final String getCountry() {
    return this.country;
  }

  public final void setCountry(String country) {
    this.country = country;
  }

  public final void e(String v) { setCity(v); }
  public final void f(String v) { setCountry(v); }
}
