/*
 * Exercises the Optional-style wrappers for strings, collections, arrays, maps, paths and
 * arbitrary values. The tests expect blank input to give the shared empty instance from ofNullable
 * and an IllegalArgumentException from of. Blank input here means whitespace text, an empty
 * collection, array or map, or null. The tests also expect map to pick the wrapper type from the
 * mapped value. Filtering, fallbacks and conversion to java.util.Optional are checked too,
 * including a tester that lets null count as present.
 */
package com.huawei.cloudsop.cavalry.toolkit.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class OptionalsTest {

    @Test
    void blankInputGivesTheEmptyInstanceAndMapPicksTheWrapperByType() {
        // A single space counts as blank, and assertSame checks identity, so ofNullable must
        // return the very same empty instance.
        assertSame(OptionalString.empty(), OptionalString.ofNullable(" "));
        OptionalAny<String> present = OptionalAny.of("a");
        // The result's runtime type picks the wrapper. A String gives OptionalString, a list gives
        // OptionalCollection, a map gives OptionalMap and a Path gives OptionalPath. Anything
        // else, such as the Integer from String::length, stays OptionalAny.
        assertInstanceOf(OptionalString.class, present.map(it -> it + "b"));
        assertEquals("ab", present.map(it -> it + "b").get());
        assertInstanceOf(OptionalCollection.class, present.map(Collections::singletonList));
        assertInstanceOf(OptionalMap.class, present.map(it -> Collections.singletonMap(it, 1)));
        assertInstanceOf(OptionalPath.class, present.map(it -> Paths.get(".")));
        assertInstanceOf(OptionalAny.class, present.map(String::length));
        // A null result from the mapper gives an empty wrapper, not a present null.
        assertFalse(present.map(it -> null).isPresent());
    }

    @Test
    void everyWrapperTreatsBlankAsEmptyAndOfRejectsIt() {
        assertSame(OptionalCollection.empty(), OptionalCollection.ofNullable(Collections.emptyList()));
        assertSame(OptionalArray.empty(), OptionalArray.ofNullable(new String[0]));
        assertSame(OptionalMap.empty(), OptionalMap.ofNullable(Collections.emptyMap()));
        assertSame(OptionalAny.empty(), OptionalAny.ofNullable(null));
        // A tab is blank as well, so of rejects it.
        assertThrows(IllegalArgumentException.class, () -> OptionalString.of("\t"));
        assertThrows(IllegalArgumentException.class, () -> OptionalCollection.of(Collections.emptySet()));
        assertThrows(IllegalArgumentException.class, () -> OptionalArray.of(new Integer[0]));
        assertThrows(IllegalArgumentException.class, () -> OptionalMap.of(Collections.emptyMap()));
        assertThrows(IllegalArgumentException.class, () -> OptionalAny.of(null));
    }

    @Test
    void filterAndOrElseThrow() {
        OptionalString value = OptionalString.of("abc");
        // A passing filter returns the same instance; a failing one returns the shared empty
        // instance.
        assertSame(value, value.filter(it -> it.startsWith("a")));
        OptionalString filtered = value.filter(it -> it.startsWith("x"));
        assertSame(OptionalString.empty(), filtered);
        assertEquals("d", filtered.orElse("d"));
        // On an empty wrapper orElseThrow throws what the supplier builds; on a present one it
        // returns the value.
        assertThrows(IllegalStateException.class, () -> filtered.orElseThrow(IllegalStateException::new));
        assertEquals("abc", value.orElseThrow(IllegalStateException::new));
    }

    @Test
    void optionalAnyWithATesterThatLetsNullBePresent() {
        // The tester decides emptiness, and one that never reports empty makes even null present.
        // get then returns null, while toOptional is expected to be empty because
        // java.util.Optional cannot hold null.
        OptionalAny<Object> nullPresent = OptionalAny.of(null, it -> false);
        assertTrue(nullPresent.isPresent());
        assertNull(nullPresent.get());
        assertFalse(nullPresent.toOptional().isPresent());
    }

    @Test
    void filterListSeesASetAsAList() {
        // A LinkedHashSet keeps the order 3, 4, so filterList can index it as a list. Element 1 is
        // 4, so the first predicate passes. The set is not empty, so List::isEmpty fails and gives
        // an empty result.
        OptionalCollection<Integer> set = OptionalCollection.of(new LinkedHashSet<>(Arrays.asList(3, 4)));
        assertTrue(set.filterList(list -> list.get(1) == 4).isPresent());
        assertFalse(set.filterList(List::isEmpty).isPresent());
    }
}
