package com.huawei.hms.nearby;

import java.util.Objects;

/**
 * The type Config holder.
 *
 */
public final class ConfigHolder {

  private InnerPolicy value;

  /**
   * A null value is replaced by DEFAULT, so value is never null, which equals relies on.
   */
  private ConfigHolder(InnerPolicy value) {
    this.value = InnerPolicy.DEFAULT;
    if (value != null) {
      this.value = value;
    }
  }

  /**
   * Gets value.
   *
   * @return the value
   */
  public InnerPolicy getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    return (this == o)
        || (o instanceof ConfigHolder && (value.equals(((ConfigHolder) o).value)));
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(value);
  }

  /**
   * The type Builder.
   */
  public static final class Builder {

    private InnerPolicy value;

    /**
     * Instantiates a new Builder.
     */
    public Builder() {
      // With no holder the builder value stays null, so build() yields DEFAULT.
      this(null);
    }

    /**
     * Instantiates a new Builder.
     *
     * @param configHolder the config holder
     */
    public Builder(ConfigHolder configHolder) {
      if (configHolder != null) {
        // The holder's value is copied, so changes to the builder leave the original holder as it
        // was.
        this.value = configHolder.value;
      }
    }

    public Builder setValue(InnerPolicy value) {
      this.value = value;
      return this;
    }

    /**
     * Build config holder.
     *
     * @return the config holder
     */
    public ConfigHolder build() {
      return new ConfigHolder(value);
    }
  }
}
