// Stand-in for EMF Compare: a two-way comparison that walks both models through their getters; list items match by name
// (or by their text attributes), in order.
package org.eclipse.emf.compare;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.emf.compare.scope.IComparisonScope;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;

public class EMFCompare {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public EMFCompare build() {
            return new EMFCompare();
        }
    }

    public Comparison compare(IComparisonScope scope) {
        Comparison comparison = new Comparison();
        // Only EObject roots work here, and the origin is never read, unlike EMF Compare, which
        // also compares Resource and ResourceSet scopes and runs a three-way comparison when an
        // origin is given.
        compare((EObject) scope.getLeft(), (EObject) scope.getRight(), comparison);
        return comparison;
    }

    private void compare(EObject left, EObject right, Comparison comparison) {
        Match match = new Match(left, right);
        comparison.getMatches().add(match);
        for (Method getter : getters(left)) {
            Object leftValue = invoke(getter, left);
            Object rightValue = invoke(getter, right);
            String feature = featureName(getter);
            if (leftValue instanceof List || rightValue instanceof List) {
                compareLists(match, feature, (List<?>) leftValue, (List<?>) rightValue, comparison);
            } else if (leftValue instanceof EObject || rightValue instanceof EObject) {
                if (leftValue != null && rightValue != null) {
                    compare((EObject) leftValue, (EObject) rightValue, comparison);
                } else {
                    comparison.getDifferences().add(new ReferenceChange(leftValue != null ? DifferenceKind.ADD : DifferenceKind.DELETE,
                            match, reference(feature), (EObject) (leftValue != null ? leftValue : rightValue)));
                }
            } else if (leftValue == null ? rightValue != null : !leftValue.equals(rightValue)) {
                // A fresh EAttribute that carries only the name stands in for the feature, unlike
                // EMF Compare, which reports the model's own EAttribute.
                EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
                attribute.setName(feature);
                comparison.getDifferences().add(new AttributeChange(DifferenceKind.CHANGE, match, attribute, leftValue));
            }
        }
    }

    /**
     * Items pair by name or text key in list order, and no MOVE diff is ever made, unlike EMF
     * Compare, which matches by identifier or similarity and reports moved items.
     */
    private void compareLists(Match match, String feature, List<?> leftList, List<?> rightList, Comparison comparison) {
        List<Object> unmatchedRight = new ArrayList<>(rightList == null ? List.of() : rightList);
        for (Object leftItem : leftList == null ? List.of() : leftList) {
            Object counterpart = null;
            for (Object rightItem : unmatchedRight) {
                if (key(leftItem).equals(key(rightItem))) {
                    counterpart = rightItem;
                    break;
                }
            }
            if (counterpart != null) {
                unmatchedRight.remove(counterpart);
                if (leftItem instanceof EObject) {
                    compare((EObject) leftItem, (EObject) counterpart, comparison);
                }
            } else if (leftItem instanceof EObject) {
                comparison.getDifferences().add(new ReferenceChange(DifferenceKind.ADD, match, reference(feature), (EObject) leftItem));
            }
        }
        for (Object rightItem : unmatchedRight) {
            if (rightItem instanceof EObject) {
                comparison.getDifferences().add(new ReferenceChange(DifferenceKind.DELETE, match, reference(feature), (EObject) rightItem));
            }
        }
    }

    /** The name of an item, else the text of its plain attributes. */
    private static String key(Object item) {
        if (!(item instanceof EObject)) {
            return String.valueOf(item);
        }
        StringBuilder key = new StringBuilder();
        for (Method getter : getters((EObject) item)) {
            Object value = invoke(getter, item);
            if (getter.getName().equals("getName") && value != null) {
                return "name:" + value;
            }
            if (value instanceof String) {
                key.append(getter.getName()).append('=').append(value).append(';');
            }
        }
        return key.toString();
    }

    /** The model's own getters (not those of the EMF base classes), by name. */
    private static List<Method> getters(EObject object) {
        List<Method> getters = new ArrayList<>();
        for (Method method : object.getClass().getMethods()) {
            String name = method.getName();
            if (method.getParameterCount() == 0 && (name.startsWith("get") || name.startsWith("is"))
                    && !method.getDeclaringClass().getName().startsWith("org.eclipse.") && method.getDeclaringClass() != Object.class) {
                getters.add(method);
            }
        }
        getters.sort(Comparator.comparing(Method::getName));
        return getters;
    }

    private static Object invoke(Method getter, Object target) {
        try {
            return getter.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String featureName(Method getter) {
        String name = getter.getName().substring(getter.getName().startsWith("is") ? 2 : 3);
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static EReference reference(String feature) {
        EReference reference = EcoreFactory.eINSTANCE.createEReference();
        reference.setName(feature);
        return reference;
    }

}
