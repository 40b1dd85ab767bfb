/*
 * Extends the single subtyping query with the queries and builders a type checker works through
 * over opaque marker types. These cover inspecting constructors, arguments and projections,
 * testing nullability, flexibility, capture and intersection, and building types such as nullable,
 * definitely-not-null or intersected ones. Every method takes and returns markers, not concrete
 * classes, so an implementation supplies the real type representation. Some methods accept only
 * narrower markers, such as lowerBound and upperBoundIfFlexible, which take a FlexibleTypeMarker.
 * A general KotlinTypeMarker must therefore be converted first, for instance through
 * asFlexibleType.
 */
package types.system;

import java.util.Collection;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState;
import kotlin.reflect.jvm.internal.impl.types.model.CaptureStatus;
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance;

import org.jetbrains.annotations.NotNull;

public interface TypeSystemContext extends SubtypingContext {
    boolean isStubType(@NotNull KotlinTypeMarker type);

    /**
     * Counts arguments from a constructor. argumentsCountOf gives the same kind of count from a
     * type, and argumentsSize gives it from an argument list.
     */
    int argumentsCount(@NotNull TypeConstructorMarker constructor);

    @NotNull
    List<TypeProjectionMarker> getArguments(@NotNull KotlinTypeMarker type);

    boolean isIntersection(@NotNull SimpleTypeMarker type);

    /**
     * The wildcard parameter lets a List of SimpleTypeMarker or any other KotlinTypeMarker subtype
     * be passed without copying it into a new list.
     */
    @NotNull
    KotlinTypeMarker intersectTypes(@NotNull List<? extends KotlinTypeMarker> types);

    @NotNull
    List<TypeArgumentMarker> getParameters(@NotNull TypeConstructorMarker constructor);

    boolean isNothingConstructor(@NotNull TypeConstructorMarker constructor);

    boolean isInlineClass(@NotNull TypeConstructorMarker constructor);

    boolean isDynamic(@NotNull KotlinTypeMarker type);

    boolean isMarkedNullable(@NotNull KotlinTypeMarker type);

    boolean isClassTypeConstructor(@NotNull TypeConstructorMarker constructor);

    boolean isDefinitelyNotNullType(@NotNull KotlinTypeMarker type);

    @NotNull
    TypeArgumentMarker getParameter(@NotNull TypeConstructorMarker constructor, int index);

    /**
     * Works on any type and returns a general marker. withNullabilityFlag is the simple-type form,
     * returning a SimpleTypeMarker.
     */
    @NotNull
    KotlinTypeMarker withNullability(@NotNull KotlinTypeMarker type, boolean nullable);

    boolean isCapturedStarProjection(@NotNull SimpleTypeMarker type);

    @NotNull
    SimpleTypeMarker makeDefinitelyNotNull(@NotNull SimpleTypeMarker type);

    boolean isNullableType(@NotNull KotlinTypeMarker type);

    /**
     * The returned list marker is what getArgumentAt indexes into and what argumentsSize measures.
     */
    @NotNull
    TypeArgumentListMarker getArgumentList(@NotNull SimpleTypeMarker type);

    int argumentsCountOf(@NotNull KotlinTypeMarker type);

    @R4.k_2
    TypeArgumentMarker getArgumentOfTypeParameter(@NotNull TypeParameterMarker parameter);

    boolean isCapturedTypeConstructor(@NotNull TypeConstructorMarker constructor);

    boolean isErrorType(@NotNull KotlinTypeMarker type);

    boolean isFlexible(@NotNull KotlinTypeMarker type);

    /**
     * Accepts any type, while lowerBound and upperBoundIfFlexible require a FlexibleTypeMarker.
     */
    @NotNull
    SimpleTypeMarker lowerBoundIfFlexible(@NotNull KotlinTypeMarker type);

    @NotNull
    TypeProjectionMarker getArgumentAt(@NotNull TypeArgumentListMarker list, int index);

    @NotNull
    TypeVariance getVariance(@NotNull TypeProjectionMarker argument);

    boolean isDenotable(@NotNull TypeConstructorMarker constructor);

    boolean isStarProjection(@NotNull TypeProjectionMarker argument);

    boolean isNullableFlexible(@NotNull KotlinTypeMarker type);

    @R4.k_2
    TypeArgumentMarker getTypeParameterOrNull(@NotNull TypeConstructorMarker constructor);

    @NotNull
    TypeConstructorMarker getTypeConstructor(@NotNull SimpleTypeMarker type);

    boolean isSingleClassifierType(@NotNull KotlinTypeMarker type);

    @R4.k_2
    CapturedTypeMarker asCapturedType(@NotNull SimpleTypeMarker type);

    /**
     * Starts from a simple type. getConstructorSupertypes answers from a constructor, and
     * getSuperTypesFor takes both a type and a target constructor.
     */
    @NotNull
    Collection<KotlinTypeMarker> getSupertypes(@NotNull SimpleTypeMarker type);

    boolean isCapturedType(@NotNull SimpleTypeMarker type);

    @R4.k_2
    FlexibleTypeMarker asFlexibleType(@NotNull KotlinTypeMarker type);

    @NotNull
    SimpleTypeMarker withNullabilityFlag(@NotNull SimpleTypeMarker type, boolean nullable);

    @R4.k_2
    RawTypeMarker asRawType(@NotNull FlexibleTypeMarker type);

    @NotNull
    SimpleTypeMarker upperBoundIfFlexible(@NotNull FlexibleTypeMarker type);

    @R4.k_2
    SimpleTypeMarker asSimpleType(@NotNull KotlinTypeMarker type);

    boolean isCommonFinalClassConstructor(@NotNull TypeConstructorMarker constructor);

    @NotNull
    SimpleTypeMarker lowerBound(@NotNull FlexibleTypeMarker type);

    boolean isProjectionNotNull(@NotNull SimpleTypeMarker type);

    @R4.k_2
    TypeProjectionMarker getArgumentOrNull(@NotNull SimpleTypeMarker type, int index);

    /**
     * The CaptureStatus argument comes from the Kotlin reflection internals imported above and is
     * passed through to the implementation.
     */
    @R4.k_2
    SimpleTypeMarker captureFromArguments(@NotNull SimpleTypeMarker type, @NotNull CaptureStatus status);

    /**
     * Turns an IntersectionTypeMarker back into a SimpleTypeMarker, so it can be passed to the
     * many methods that take simple types.
     */
    @NotNull
    SimpleTypeMarker createTypeFromConstructor(@NotNull IntersectionTypeMarker type);

    /**
     * Produces the TypeSubstitutionMarker that getLowerTypeOf accepts, linking captured types to
     * projections.
     */
    @NotNull
    TypeSubstitutionMarker createTypeArgument(@NotNull CapturedTypeMarker type);

    @R4.k_2
    IntersectionTypeMarker asCapturedTypeOrNull(@NotNull SimpleTypeMarker type);

    boolean isStubTypeForBuilderInference(@NotNull SimpleTypeMarker type);

    @R4.k_2
    DynamicTypeMarker asFlexibleTypeOrNull(@NotNull FlexibleTypeMarker type);

    @NotNull
    TypeProjectionMarker getArgumentAtIndex(@NotNull KotlinTypeMarker type, int index);

    @R4.k_2
    KotlinTypeMarker getCapturedTypeArgument(@NotNull CapturedTypeMarker type);

    boolean isTypeVariableConstructor(@NotNull TypeConstructorMarker constructor);

    @NotNull
    TypeVariance getVarianceOfArgument(@NotNull TypeArgumentMarker parameter);

    boolean isCapturedArgument(@NotNull CapturedTypeMarker type);

    @NotNull
    CaptureStatus getCaptureStatus(@NotNull CapturedTypeMarker type);

    boolean isNotNullType(@NotNull KotlinTypeMarker type);

    @NotNull
    TypeProjectionMarker getLowerTypeOf(@NotNull TypeSubstitutionMarker constructor);

    @NotNull
    KotlinTypeMarker makeNullable(@NotNull KotlinTypeMarker type);

    @R4.k_2
    List<SimpleTypeMarker> getSuperTypesFor(@NotNull SimpleTypeMarker type, @NotNull TypeConstructorMarker constructor);

    @NotNull
    List<KotlinTypeMarker> getArgumentTypes(@NotNull TypeArgumentMarker parameter);

    boolean isCapturedStub(@NotNull CapturedTypeMarker type);

    boolean isEqualToArgumentType(@NotNull TypeArgumentMarker parameter, @R4.k_2 TypeConstructorMarker constructor);

    /**
     * Builds a per-type checking state of the TypeCheckerState nested type named here.
     */
    @NotNull
    TypeCheckerState.b_2 createStateForChecking(@NotNull SimpleTypeMarker type);

    /**
     * Accepts any KotlinTypeMarker, while getTypeConstructor is limited to simple types.
     */
    @NotNull
    TypeConstructorMarker typeConstructor(@NotNull KotlinTypeMarker type);

    @NotNull
    TypeProjectionMarker getTypeAsArgument(@NotNull KotlinTypeMarker type);

    int argumentsSize(@NotNull TypeArgumentListMarker list);

    @NotNull
    Collection<KotlinTypeMarker> getConstructorSupertypes(@NotNull TypeConstructorMarker constructor);

    /**
     * Compares two constructors through the implementation, not through Java equals on the
     * markers.
     */
    boolean areEqualConstructors(@NotNull TypeConstructorMarker first, @NotNull TypeConstructorMarker second);

    boolean isSingleClassifierOrNothing(@NotNull SimpleTypeMarker type);

    @NotNull
    KotlinTypeMarker getArgumentType(@NotNull TypeProjectionMarker argument);

    @NotNull
    SimpleTypeMarker upperBoundOf(@NotNull KotlinTypeMarker type);

    boolean isDefinitelyNonNullable(@NotNull SimpleTypeMarker type);
}
