package org.talend.designer.components;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;

@Generated(from = "DesignerComponent", generator = "Immutables")
@SuppressWarnings({"all"})
@ParametersAreNonnullByDefault
@javax.annotation.Generated("org.immutables.processor.ProxyProcessor")
public final class ImmutableDesignerComponent {
  private ImmutableDesignerComponent() {}

  /**
   * Immutable implementation of {@link DesignerComponent.JavaVariable}.
   * <p>
   * Use the builder to create immutable instances:
   * {@code ImmutableDesignerComponent.JavaVariable.builder()}.
   */
  @Generated(from = "DesignerComponent.JavaVariable", generator = "Immutables")
  @Immutable
  public static final class JavaVariable implements DesignerComponent.JavaVariable {
    private final String type;
    private final String name;
    private final String alias;

    private JavaVariable(String type, String name, String alias) {
      this.type = Objects.requireNonNull(type, "type");
      this.name = Objects.requireNonNull(name, "name");
      this.alias = Objects.requireNonNull(alias, "alias");
    }

    private JavaVariable(
        JavaVariable original,
        String type,
        String name,
        String alias) {
      this.type = type;
      this.name = name;
      this.alias = alias;
    }

    /**
     * @return The value of the {@code type} attribute
     */
    @Override
    public String type() {
      return type;
    }

    /**
     * @return The value of the {@code name} attribute
     */
    @Override
    public String name() {
      return name;
    }

    /**
     * @return The value of the {@code alias} attribute
     */
    @Override
    public String alias() {
      return alias;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link DesignerComponent.JavaVariable#type() type} attribute.
     * An equals check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for type
     * @return A modified copy of the {@code this} object
     */
    public final JavaVariable withType(String value) {
      String newValue = Objects.requireNonNull(value, "type");
      if (this.type.equals(newValue)) return this;
      return new JavaVariable(this, newValue, this.name, this.alias);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link DesignerComponent.JavaVariable#name() name} attribute.
     * An equals check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for name
     * @return A modified copy of the {@code this} object
     */
    public final JavaVariable withName(String value) {
      String newValue = Objects.requireNonNull(value, "name");
      if (this.name.equals(newValue)) return this;
      return new JavaVariable(this, this.type, newValue, this.alias);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link DesignerComponent.JavaVariable#alias() alias} attribute.
     * An equals check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for alias
     * @return A modified copy of the {@code this} object
     */
    public final JavaVariable withAlias(String value) {
      String newValue = Objects.requireNonNull(value, "alias");
      if (this.alias.equals(newValue)) return this;
      return new JavaVariable(this, this.type, this.name, newValue);
    }

    /**
     * This instance is equal to all instances of {@code JavaVariable} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof JavaVariable
          && equalTo(0, (JavaVariable) another);
    }

    private boolean equalTo(int synthetic, JavaVariable another) {
      return type.equals(another.type)
          && name.equals(another.name)
          && alias.equals(another.alias);
    }

    /**
     * Computes a hash code from attributes: {@code type}, {@code name}, {@code alias}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      int h = 5381;
      h += (h << 5) + type.hashCode();
      h += (h << 5) + name.hashCode();
      h += (h << 5) + alias.hashCode();
      return h;
    }

    /**
     * Prints the immutable value {@code JavaVariable} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "JavaVariable{"
          + "type=" + type
          + ", name=" + name
          + ", alias=" + alias
          + "}";
    }

    /**
     * Construct a new immutable {@code JavaVariable} instance.
     * @param type The value for the {@code type} attribute
     * @param name The value for the {@code name} attribute
     * @param alias The value for the {@code alias} attribute
     * @return An immutable JavaVariable instance
     */
    public static JavaVariable of(String type, String name, String alias) {
      return new JavaVariable(type, name, alias);
    }

    /**
     * Creates an immutable copy of a {@link DesignerComponent.JavaVariable} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable JavaVariable instance
     */
    public static JavaVariable copyOf(DesignerComponent.JavaVariable instance) {
      if (instance instanceof JavaVariable) {
        return (JavaVariable) instance;
      }
      return JavaVariable.builder()
          .from(instance)
          .build();
    }

    /**
     * Creates a builder for {@link JavaVariable JavaVariable}.
     * @return A new JavaVariable builder
     */
    public static Builder builder() {
      return new Builder();
    }

    @Generated(from = "DesignerComponent.JavaVariable", generator = "Immutables")
    @NotThreadSafe
    public static final class Builder {
      private static final long INIT_BIT_TYPE = 0x1L;
      private static final long INIT_BIT_NAME = 0x2L;
      private static final long INIT_BIT_ALIAS = 0x4L;
      private long initBits = 0x7L;

      private @Nullable String type;
      private @Nullable String name;
      private @Nullable String alias;

      private Builder() {
      }

      /**
       * Fill a builder with attribute values from the provided {@code DesignerComponent.JavaVariable} instance.
       * @param instance The instance from which to copy values
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder from(DesignerComponent.JavaVariable instance) {
        Objects.requireNonNull(instance, "instance");
        type(instance.type());
        name(instance.name());
        alias(instance.alias());
        return this;
      }

      /**
       * Initializes the value for the {@link DesignerComponent.JavaVariable#type() type} attribute.
       * @param type The value for type 
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder type(String type) {
        this.type = Objects.requireNonNull(type, "type");
        initBits &= ~INIT_BIT_TYPE;
        return this;
      }

      /**
       * Initializes the value for the {@link DesignerComponent.JavaVariable#name() name} attribute.
       * @param name The value for name 
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder name(String name) {
        this.name = Objects.requireNonNull(name, "name");
        initBits &= ~INIT_BIT_NAME;
        return this;
      }

      /**
       * Initializes the value for the {@link DesignerComponent.JavaVariable#alias() alias} attribute.
       * @param alias The value for alias 
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder alias(String alias) {
        this.alias = Objects.requireNonNull(alias, "alias");
        initBits &= ~INIT_BIT_ALIAS;
        return this;
      }

      /**
       * Builds a new {@link JavaVariable JavaVariable}.
       * @return An immutable instance of JavaVariable
       * @throws java.lang.IllegalStateException if any required attributes are missing
       */
      public JavaVariable build() {
        if (initBits != 0) {
          throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return new JavaVariable(null, type, name, alias);
      }

      private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
        if ((initBits & INIT_BIT_NAME) != 0) attributes.add("name");
        if ((initBits & INIT_BIT_ALIAS) != 0) attributes.add("alias");
        return "Cannot build JavaVariable, some of required attributes are not set " + attributes;
      }
    }
  }


  @Generated(from = "DesignerComponent.SchemaInformation", generator = "Immutables")
  @Immutable
  public static final class SchemaInformation implements DesignerComponent.SchemaInformation {
    private final ArrayList<DesignerComponent.FieldDefinition> fields;

    private SchemaInformation(ArrayList<DesignerComponent.FieldDefinition> fields) {
      this.fields = fields;
    }

    /**
     * @return The value of the {@code fields} attribute
     */
    @Override
    public ArrayList<DesignerComponent.FieldDefinition> fields() {
      return fields;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link DesignerComponent.SchemaInformation#fields() fields} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for fields
     * @return A modified copy of {@code this} object
     */
    public final SchemaInformation withFields(ArrayList<DesignerComponent.FieldDefinition> value) {
      if (this.fields == value) return this;
      ArrayList<DesignerComponent.FieldDefinition> newValue = Objects.requireNonNull(value, "fields");
      return new SchemaInformation(newValue);
    }

    /**
     * This instance is equal to all instances of {@code SchemaInformation} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof SchemaInformation
          && equalTo(0, (SchemaInformation) another);
    }

    private boolean equalTo(int synthetic, SchemaInformation another) {
      return fields.equals(another.fields);
    }

    /**
     * Computes a hash code from attributes: {@code fields}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      int h = 5381;
      h += (h << 5) + fields.hashCode();
      return h;
    }

    /**
     * Prints the immutable value {@code SchemaInformation} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "SchemaInformation{"
          + "fields=" + fields
          + "}";
    }

    /**
     * Creates an immutable copy of a {@link DesignerComponent.SchemaInformation} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable SchemaInformation instance
     */
    public static SchemaInformation copyOf(DesignerComponent.SchemaInformation instance) {
      if (instance instanceof SchemaInformation) {
        return (SchemaInformation) instance;
      }
      return SchemaInformation.builder()
          .from(instance)
          .build();
    }

    /**
     * Creates a builder for {@link SchemaInformation SchemaInformation}.
     * @return A new SchemaInformation builder
     */
    public static Builder builder() {
      return new Builder();
    }

    @Generated(from = "DesignerComponent.SchemaInformation", generator = "Immutables")
    @NotThreadSafe
    public static final class Builder {
      private static final long INIT_BIT_FIELDS = 0x1L;
      private long initBits = 0x1L;

      private @Nullable ArrayList<DesignerComponent.FieldDefinition> fields;

      private Builder() {
      }

      /**
       * Fill a builder with attribute values from the provided {@code DesignerComponent.SchemaInformation} instance.
       * @param instance The instance from which to copy values
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder from(DesignerComponent.SchemaInformation instance) {
        Objects.requireNonNull(instance, "instance");
        fields(instance.fields());
        return this;
      }

      /**
       * Initializes the value for the {@link DesignerComponent.SchemaInformation#fields() fields} attribute.
       * @param fields The value for fields 
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder fields(ArrayList<DesignerComponent.FieldDefinition> fields) {
        this.fields = Objects.requireNonNull(fields, "fields");
        initBits &= ~INIT_BIT_FIELDS;
        return this;
      }

      /**
       * Builds a new {@link SchemaInformation SchemaInformation}.
       * @return An immutable instance of SchemaInformation
       * @throws java.lang.IllegalStateException if any required attributes are missing
       */
      public SchemaInformation build() {
        if (initBits != 0) {
          throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return new SchemaInformation(fields);
      }

      private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        if ((initBits & INIT_BIT_FIELDS) != 0) attributes.add("fields");
        return "Cannot build SchemaInformation, some of required attributes are not set " + attributes;
      }
    }
  }


  @Generated(from = "DesignerComponent.FieldDefinition", generator = "Immutables")
  @Immutable
  public static final class FieldDefinition implements DesignerComponent.FieldDefinition {

    private final String name;
    private final String type;
    private final String datasetType;
    private final String rddType;
    private final String javaType;
    private final String pattern;
    private final Optional<Integer> length;
    private final Optional<Integer> precision;
    private final boolean isNullable;

    private FieldDefinition(Builder builder) {


      this.name = builder.name;
      this.type = builder.type;
      this.datasetType = builder.datasetType;
      this.rddType = builder.rddType;
      this.javaType = builder.javaType;
      this.isNullable = builder.isNullable;
      if (builder.pattern != null) {
        initShim.pattern(builder.pattern);
      }
      if (builder.length != null) {
        initShim.length(builder.length);
      }
      if (builder.precision != null) {
        initShim.precision(builder.precision);
      }
      this.pattern = initShim.pattern();
      this.length = initShim.length();
      this.precision = initShim.precision();
      this.initShim = null;
    }

    private FieldDefinition(
        String name,
        String type,
        String datasetType,
        String rddType,
        String javaType,
        String pattern,
        Optional<Integer> length,
        Optional<Integer> precision,
        boolean isNullable) {
      this.name = name;
      this.type = type;
      this.datasetType = datasetType;
      this.rddType = rddType;
      this.javaType = javaType;
      this.pattern = pattern;
      this.length = length;
      this.precision = precision;
      this.isNullable = isNullable;
      this.initShim = null;
    }

    private transient volatile InitShim initShim = new InitShim();

    @Generated(from = "DesignerComponent.FieldDefinition", generator = "Immutables")
    private final class InitShim {
      private byte patternBuildStage = STAGE_UNINITIALIZED;
      private String pattern;

      String pattern() {
        if (patternBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (patternBuildStage == STAGE_UNINITIALIZED) {
          patternBuildStage = STAGE_INITIALIZING;
          this.pattern = Objects.requireNonNull(FieldDefinition.this.patternInitialize(), "pattern");
          patternBuildStage = STAGE_INITIALIZED;
        }
        return this.pattern;
      }

      void pattern(String pattern) {
        this.pattern = pattern;
        patternBuildStage = STAGE_INITIALIZED;
      }

      private byte lengthBuildStage = STAGE_UNINITIALIZED;
      private Optional<Integer> length;

      Optional<Integer> length() {
        if (lengthBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (lengthBuildStage == STAGE_UNINITIALIZED) {
          lengthBuildStage = STAGE_INITIALIZING;
          this.length = Objects.requireNonNull(FieldDefinition.this.lengthInitialize(), "length");
          lengthBuildStage = STAGE_INITIALIZED;
        }
        return this.length;
      }

      void length(Optional<Integer> length) {
        this.length = length;
        lengthBuildStage = STAGE_INITIALIZED;
      }

      private byte precisionBuildStage = STAGE_UNINITIALIZED;
      private Optional<Integer> precision;

      Optional<Integer> precision() {
        if (precisionBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (precisionBuildStage == STAGE_UNINITIALIZED) {
          precisionBuildStage = STAGE_INITIALIZING;
          this.precision = Objects.requireNonNull(FieldDefinition.this.precisionInitialize(), "precision");
          precisionBuildStage = STAGE_INITIALIZED;
        }
        return this.precision;
      }

      void precision(Optional<Integer> precision) {
        this.precision = precision;
        precisionBuildStage = STAGE_INITIALIZED;
      }

      private String formatInitCycleMessage() {
        List<String> attributes = new ArrayList<>();
        if (patternBuildStage == STAGE_INITIALIZING) attributes.add("pattern");
        if (lengthBuildStage == STAGE_INITIALIZING) attributes.add("length");
        if (precisionBuildStage == STAGE_INITIALIZING) attributes.add("precision");
        return "Cannot build FieldDefinition, attribute initializers form cycle " + attributes;
      }
    }

    // Defaults from the interface, used when the builder left the attribute unset.
    private String patternInitialize() {
      return DesignerComponent.FieldDefinition.super.pattern();
    }

    private Optional<Integer> lengthInitialize() {
      return DesignerComponent.FieldDefinition.super.length();
    }

    private Optional<Integer> precisionInitialize() {
      return DesignerComponent.FieldDefinition.super.precision();
    }

    /**
     * @return The value of the {@code name} attribute
     */
    @Override
    public String name() {
      return name;
    }

    /**
     * @return The value of the {@code type} attribute
     */
    @Override
    public String type() {
      return type;
    }

    /**
     * @return The value of the {@code datasetType} attribute
     */
    @Override
    public String datasetType() {
      return datasetType;
    }

    /**
     * @return The value of the {@code rddType} attribute
     */
    @Override
    public String rddType() {
      return rddType;
    }

    /**
     * @return The value of the {@code javaType} attribute
     */
    @Override
    public String javaType() {
      return javaType;
    }

    /**
     * @return The value of the {@code pattern} attribute
     */
    @Override
    public String pattern() {
      InitShim shim = this.initShim;
      return shim != null
          ? shim.pattern()
          : this.pattern;
    }

    /**
     * @return The value of the {@code length} attribute
     */
    @Override
    public Optional<Integer> length() {
      InitShim shim = this.initShim;
      return shim != null
          ? shim.length()
          : this.length;
    }

    /**
     * @return The value of the {@code precision} attribute
     */
    @Override
    public Optional<Integer> precision() {
      InitShim shim = this.initShim;
      return shim != null
          ? shim.precision()
          : this.precision;
    }

    /**
     * @return The value of the {@code isNullable} attribute
     */
    @Override
    public boolean isNullable() {
      return isNullable;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link DesignerComponent.FieldDefinition#name() name} attribute.
     * An equals check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for name
     * @return A modified copy of the {@code this} object
     */
    public final FieldDefinition withName(String value) {
      String newValue = Objects.requireNonNull(value, "name");
      if (this.name.equals(newValue)) return this;
      return new FieldDefinition(
          newValue,
          this.type,
          this.datasetType,
          this.rddType,
          this.javaType,
          this.pattern,
          this.length,
          this.precision,
          this.isNullable);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link DesignerComponent.FieldDefinition#type() type} attribute.
     * An equals check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for type
     * @return A modified copy of the {@code this} object
     */
    public final FieldDefinition withType(String value) {
      String newValue = Objects.requireNonNull(value, "type");
      if (this.type.equals(newValue)) return this;
      return new FieldDefinition(
          this.name,
          newValue,
          this.datasetType,
          this.rddType,
          this.javaType,
          this.pattern,
          this.length,
          this.precision,
          this.isNullable);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link DesignerComponent.FieldDefinition#datasetType() datasetType} attribute.
     * An equals check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for datasetType
     * @return A modified copy of the {@code this} object
     */
    public final FieldDefinition withDatasetType(String value) {
      String newValue = Objects.requireNonNull(value, "datasetType");
      if (this.datasetType.equals(newValue)) return this;
      return new FieldDefinition(
          this.name,
          this.type,
          newValue,
          this.rddType,
          this.javaType,
          this.pattern,
          this.length,
          this.precision,
          this.isNullable);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link DesignerComponent.FieldDefinition#rddType() rddType} attribute.
     * An equals check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for rddType
     * @return A modified copy of the {@code this} object
     */
    public final FieldDefinition withRddType(String value) {
      String newValue = Objects.requireNonNull(value, "rddType");
      if (this.rddType.equals(newValue)) return this;
      return new FieldDefinition(
          this.name,
          this.type,
          this.datasetType,
          newValue,
          this.javaType,
          this.pattern,
          this.length,
          this.precision,
          this.isNullable);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link DesignerComponent.FieldDefinition#javaType() javaType} attribute.
     * An equals check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for javaType
     * @return A modified copy of the {@code this} object
     */
    public final FieldDefinition withJavaType(String value) {
      String newValue = Objects.requireNonNull(value, "javaType");
      if (this.javaType.equals(newValue)) return this;
      return new FieldDefinition(
          this.name,
          this.type,
          this.datasetType,
          this.rddType,
          newValue,
          this.pattern,
          this.length,
          this.precision,
          this.isNullable);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link DesignerComponent.FieldDefinition#pattern() pattern} attribute.
     * An equals check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for pattern
     * @return A modified copy of the {@code this} object
     */
    public final FieldDefinition withPattern(String value) {
      String newValue = Objects.requireNonNull(value, "pattern");
      if (this.pattern.equals(newValue)) return this;
      return new FieldDefinition(
          this.name,
          this.type,
          this.datasetType,
          this.rddType,
          this.javaType,
          newValue,
          this.length,
          this.precision,
          this.isNullable);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link DesignerComponent.FieldDefinition#length() length} attribute.
     * An equals check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for length
     * @return A modified copy of the {@code this} object
     */
    public final FieldDefinition withLength(Optional<Integer> value) {
      Optional<Integer> newValue = Objects.requireNonNull(value, "length");
      if (this.length.equals(newValue)) return this;
      return new FieldDefinition(
          this.name,
          this.type,
          this.datasetType,
          this.rddType,
          this.javaType,
          this.pattern,
          newValue,
          this.precision,
          this.isNullable);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link DesignerComponent.FieldDefinition#precision() precision} attribute.
     * An equals check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for precision
     * @return A modified copy of the {@code this} object
     */
    public final FieldDefinition withPrecision(Optional<Integer> value) {
      Optional<Integer> newValue = Objects.requireNonNull(value, "precision");
      if (this.precision.equals(newValue)) return this;
      return new FieldDefinition(
          this.name,
          this.type,
          this.datasetType,
          this.rddType,
          this.javaType,
          this.pattern,
          this.length,
          newValue,
          this.isNullable);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link DesignerComponent.FieldDefinition#isNullable() isNullable} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for isNullable
     * @return A modified copy of the {@code this} object
     */
    public final FieldDefinition withIsNullable(boolean value) {
      if (this.isNullable == value) return this;
      return new FieldDefinition(
          this.name,
          this.type,
          this.datasetType,
          this.rddType,
          this.javaType,
          this.pattern,
          this.length,
          this.precision,
          value);
    }

    /**
     * This instance is equal to all instances of {@code FieldDefinition} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof FieldDefinition
          && equalTo(0, (FieldDefinition) another);
    }

    private boolean equalTo(int synthetic, FieldDefinition another) {
      return name.equals(another.name)
          && type.equals(another.type)
          && datasetType.equals(another.datasetType)
          && rddType.equals(another.rddType)
          && javaType.equals(another.javaType)
          && pattern.equals(another.pattern)
          && length.equals(another.length)
          && precision.equals(another.precision)
          && isNullable == another.isNullable;
    }

    /**
     * Computes a hash code from attributes: {@code name}, {@code type}, {@code datasetType}, {@code rddType}, {@code javaType}, {@code pattern}, {@code length}, {@code precision}, {@code isNullable}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      int h = 5381;
      h += (h << 5) + name.hashCode();
      h += (h << 5) + type.hashCode();
      h += (h << 5) + datasetType.hashCode();
      h += (h << 5) + rddType.hashCode();
      h += (h << 5) + javaType.hashCode();
      h += (h << 5) + pattern.hashCode();
      h += (h << 5) + length.hashCode();
      h += (h << 5) + precision.hashCode();
      h += (h << 5) + Boolean.hashCode(isNullable);
      return h;
    }

    /**
     * Prints the immutable value {@code FieldDefinition} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "FieldDefinition{"
          + "name=" + name
          + ", type=" + type
          + ", datasetType=" + datasetType
          + ", rddType=" + rddType
          + ", javaType=" + javaType
          + ", pattern=" + pattern
          + ", length=" + length
          + ", precision=" + precision
          + ", isNullable=" + isNullable
          + "}";
    }

    /**
     * Creates an immutable copy of a {@link DesignerComponent.FieldDefinition} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable FieldDefinition instance
     */
    public static FieldDefinition copyOf(DesignerComponent.FieldDefinition instance) {
      if (instance instanceof FieldDefinition) {
        return (FieldDefinition) instance;
      }
      return FieldDefinition.builder()
          .from(instance)
          .build();
    }

    /**
     * Creates a builder for {@link FieldDefinition FieldDefinition}.
     * @return A new FieldDefinition builder
     */
    public static Builder builder() {
      return new Builder();
    }

    @Generated(from = "DesignerComponent.FieldDefinition", generator = "Immutables")
    @NotThreadSafe
    public static final class Builder {
      private static final long INIT_BIT_NAME = 0x1L;
      private static final long INIT_BIT_TYPE = 0x2L;
      private static final long INIT_BIT_DATASET_TYPE = 0x4L;
      private static final long INIT_BIT_RDD_TYPE = 0x8L;
      private static final long INIT_BIT_JAVA_TYPE = 0x10L;
      private static final long INIT_BIT_IS_NULLABLE = 0x20L;
      private long initBits = 0x3fL;

      private @Nullable String name;
      private @Nullable String type;
      private @Nullable String datasetType;
      private @Nullable String rddType;
      private @Nullable String javaType;
      private @Nullable String pattern;
      private @Nullable Optional<Integer> length;
      private @Nullable Optional<Integer> precision;
      private boolean isNullable;

      private Builder() {
      }

      /**
       * Fill a builder with attribute values from the provided {@code DesignerComponent.FieldDefinition} instance.
       * @param instance The instance from which to copy values
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder from(DesignerComponent.FieldDefinition instance) {
        Objects.requireNonNull(instance, "instance");
        name(instance.name());
        type(instance.type());
        datasetType(instance.datasetType());
        rddType(instance.rddType());
        javaType(instance.javaType());
        pattern(instance.pattern());
        length(instance.length());
        precision(instance.precision());
        isNullable(instance.isNullable());
        return this;
      }

      /**
       * Initializes the value for the {@link DesignerComponent.FieldDefinition#name() name} attribute.
       * @param name The value for name 
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder name(String name) {
        this.name = Objects.requireNonNull(name, "name");
        initBits &= ~INIT_BIT_NAME;
        return this;
      }

      /**
       * Initializes the value for the {@link DesignerComponent.FieldDefinition#type() type} attribute.
       * @param type The value for type 
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder type(String type) {
        this.type = Objects.requireNonNull(type, "type");
        initBits &= ~INIT_BIT_TYPE;
        return this;
      }

      /**
       * Initializes the value for the {@link DesignerComponent.FieldDefinition#datasetType() datasetType} attribute.
       * @param datasetType The value for datasetType 
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder datasetType(String datasetType) {
        this.datasetType = Objects.requireNonNull(datasetType, "datasetType");
        initBits &= ~INIT_BIT_DATASET_TYPE;
        return this;
      }

      /**
       * Initializes the value for the {@link DesignerComponent.FieldDefinition#rddType() rddType} attribute.
       * @param rddType The value for rddType 
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder rddType(String rddType) {
        this.rddType = Objects.requireNonNull(rddType, "rddType");
        initBits &= ~INIT_BIT_RDD_TYPE;
        return this;
      }

      /**
       * Initializes the value for the {@link DesignerComponent.FieldDefinition#javaType() javaType} attribute.
       * @param javaType The value for javaType 
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder javaType(String javaType) {
        this.javaType = Objects.requireNonNull(javaType, "javaType");
        initBits &= ~INIT_BIT_JAVA_TYPE;
        return this;
      }

      /**
       * Initializes the value for the {@link DesignerComponent.FieldDefinition#pattern() pattern} attribute.
       * @param pattern The value for pattern 
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder pattern(String pattern) {
        this.pattern = Objects.requireNonNull(pattern, "pattern");
        return this;
      }

      /**
       * Initializes the optional value {@link DesignerComponent.FieldDefinition#length() length} to length.
       * @param length The value for length
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder length(Optional<Integer> length) {
        this.length = Objects.requireNonNull(length, "length");
        return this;
      }

      /**
       * Initializes the optional value {@link DesignerComponent.FieldDefinition#precision() precision} to precision.
       * @param precision The value for precision
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder precision(Optional<Integer> precision) {
        this.precision = Objects.requireNonNull(precision, "precision");
        return this;
      }

      /**
       * Initializes the value for the {@link DesignerComponent.FieldDefinition#isNullable() isNullable} attribute.
       * @param isNullable The value for isNullable 
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder isNullable(boolean isNullable) {
        this.isNullable = isNullable;
        initBits &= ~INIT_BIT_IS_NULLABLE;
        return this;
      }

      /**
       * Builds a new {@link FieldDefinition FieldDefinition}.
       * @return An immutable instance of FieldDefinition
       * @throws java.lang.IllegalStateException if any required attributes are missing
       */
      public FieldDefinition build() {
        if (initBits != 0) {
          throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return new FieldDefinition(this);
      }

      private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        if ((initBits & INIT_BIT_NAME) != 0) attributes.add("name");
        if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
        if ((initBits & INIT_BIT_DATASET_TYPE) != 0) attributes.add("datasetType");
        if ((initBits & INIT_BIT_RDD_TYPE) != 0) attributes.add("rddType");
        if ((initBits & INIT_BIT_JAVA_TYPE) != 0) attributes.add("javaType");
        if ((initBits & INIT_BIT_IS_NULLABLE) != 0) attributes.add("isNullable");
        return "Cannot build FieldDefinition, some of required attributes are not set " + attributes;
      }
    }
  }

  private static final byte STAGE_INITIALIZING = -1;
  private static final byte STAGE_UNINITIALIZED = 0;
  private static final byte STAGE_INITIALIZED = 1;
}
