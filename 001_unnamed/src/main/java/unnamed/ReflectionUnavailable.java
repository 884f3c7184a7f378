/*
 * Stands in as a KotlinReflectionProvider for a class when Kotlin reflection is missing. It keeps
 * the class, prints it with a note, and bases equality and hashing on ClassHelper.objectTypeOf.
 * Loading the class also pairs 23 function-type interfaces with their positions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.*;

public final class ReflectionUnavailable implements KotlinReflectionProvider {
	public final Class jClass;

	static {
		// Builds a class-to-index map of the function types; the map itself is not kept.
		Iterable classes = CollectionUtils.listOf(
				new Class[]{
						ValueProvider.class,
						Mapper.class,
						BiMapper.class,
						TripleArgFunction.class,
						Function4.class,
						Function5.class,
						Function6.class,
						Function7.class,
						Function8.class,
						Function9.class,
						Function10.class,
						Function11.class,
						Function12.class,
						Function13.class,
						Function14.class,
						Function15.class,
						Function16.class,
						Function17.class,
						Function18.class,
						Function19.class,
						Function20.class,
						Function21.class,
						Function22.class
				}
		);
		// The list's capacity comes from the size CollectionUtils reports for the iterable.
		ArrayList pairs = new ArrayList<>(CollectionUtils.sizeOrDefault(classes));
		int index = 0;
		// The index is checked before use, so a wrap past Integer.MAX_VALUE throws rather than
		// producing negative indexes. ValueProvider gets 0 and Function22 gets 22.
		for (Object item : classes) {
			int next = index + 1;
			if (index < 0) {
				throw new ArithmeticException("Index overflow has happened.");
			}

			pairs.add(new Pair((Class) item, Integer.valueOf(index)));
			index = next;
		}

		int size = pairs.size();
		// An empty list builds nothing and a single pair uses singletonMap. Larger lists, such as
		// these 23 pairs, fill an insertion-ordered LinkedHashMap sized by capacityFor.
		if (size != 0) {
			if (size != 1) {
				Map map = new LinkedHashMap<>(MapUtils.capacityFor(pairs.size()));
				int count = pairs.size();
				int i = 0;
				while (i < count) {
					Pair pair = (Pair) pairs.get(i);
					i++;
					map.put(pair.first, pair.second);
				}
			} else {
				Pair pair = (Pair) pairs.get(0);
				Collections.singletonMap(pair.first, pair.second);
			}
		}
	}

	public ReflectionUnavailable(Class jClass) {
		this.jClass = jClass;
	}

	@Override
	public boolean equals(Object other) {
		// equals and hashCode both go through objectTypeOf, so equal objects share a hash code.
		return other instanceof ReflectionUnavailable
				&& ClassHelper.objectTypeOf(this).equals(ClassHelper.objectTypeOf((ReflectionUnavailable) other));
	}

	@Override
	public int hashCode() {
		return ClassHelper.objectTypeOf(this).hashCode();
	}

	@Override
	public String toString() {
		// For String this reads "class java.lang.String (Kotlin reflection is not available)".
		return this.jClass.toString() + " (Kotlin reflection is not available)";
	}
}
