/*
 * JUnit tests for NumericVec's int, long and double kinds. They cover exact read-back of extreme
 * values, growth by repeated appends, appending a vector to itself, and iteration. They also check
 * mapping into another kind, collecting a parallel stream, and streaming back out.
 */
package fr.uge.numeric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

public class NumericVecTest {
	@Test
	public void eachKindReadsBackExactly() {
		var ints = NumericVec.ints(Integer.MIN_VALUE, 0, Integer.MAX_VALUE);
		assertEquals(3, ints.size());
		assertEquals(Integer.MIN_VALUE, ints.get(0));
		assertEquals("[-2147483648, 0, 2147483647]", ints.toString());
		var longs = NumericVec.longs(Long.MAX_VALUE, -1L);
		assertEquals(Long.MAX_VALUE, longs.get(0));
		assertEquals("[9223372036854775807, -1]", longs.toString());
		var doubles = NumericVec.doubles(-0.0, Double.NaN, 1.5);
		assertEquals(-0.0, doubles.get(0));
		// The string form shows that -0.0 keeps its sign and NaN is kept, which numeric equality
		// alone would not show, since -0.0 == 0.0.
		assertEquals("[-0.0, NaN, 1.5]", doubles.toString());
		assertEquals("[]", NumericVec.longs().toString());
		// Index 3 equals the size, so it is one past the last element.
		assertThrows(IndexOutOfBoundsException.class, () -> ints.get(3));
	}

	@Test
	public void addGrowsPastTheCapacity() {
		var empty = NumericVec.ints();
		var full = NumericVec.ints(IntStream.range(0, 16).toArray());
		// One vector starts empty and one with 16 elements. After 40 appends they hold 40 and 56
		// elements, and full's last value is 16 + 39 = 55.
		for (var i = 0; i < 40; i++) {
			empty.add(i);
			full.add(16 + i);
		}
		assertEquals(40, empty.size());
		assertEquals(39, empty.get(39));
		assertEquals(56, full.size());
		assertEquals(15, full.get(15));
		assertEquals(55, full.get(55));
	}

	@Test
	public void addAllAppendsAnotherVectorOrItself() {
		var vec = NumericVec.longs(1, 2, 3);
		vec.addAll(NumericVec.longs(4));
		assertEquals("[1, 2, 3, 4]", vec.toString());
		// Appending a vector to itself must copy only its four current elements, giving eight.
		vec.addAll(vec);
		assertEquals("[1, 2, 3, 4, 1, 2, 3, 4]", vec.toString());
	}

	@Test
	public void iterateInOrderThenThrow() {
		var vec = NumericVec.doubles(1.0, 2.0);
		var seen = new ArrayList<Double>();
		for (var d : vec) {
			seen.add(d);
		}
		assertEquals(List.of(1.0, 2.0), seen);
		var it = vec.iterator();
		it.next();
		it.next();
		// A third next on a two-element vector runs past the end.
		assertThrows(NoSuchElementException.class, it::next);
	}

	@Test
	public void mapIntoAnotherKind() {
		var ints = NumericVec.ints(1, 2, 3);
		assertEquals("[0.5, 1.0, 1.5]", ints.map(i -> i / 2.0, NumericVec::doubles).toString());
		// A null mapper must throw even though the vector is not empty.
		assertThrows(NullPointerException.class, () -> ints.map(null, NumericVec::doubles));
	}

	@Test
	public void collectParallelStreamKeepsOrder() {
		// With 5000 elements the parallel stream is split into chunks. The index-by-index check
		// proves the chunks are merged back in encounter order.
		var vec = IntStream.range(0, 5000).boxed().parallel().collect(NumericVec.toNumericVec(NumericVec::ints));
		assertEquals(5000, vec.size());
		for (var i = 0; i < 5000; i++) {
			assertEquals(i, vec.get(i));
		}
	}

	@Test
	public void streamGivesEveryElementInOrder() {
		var expected = IntStream.range(0, 5000).boxed().toList();
		var vec = NumericVec.ints(IntStream.range(0, 5000).toArray());
		assertEquals(expected, vec.stream().toList());
		// toList keeps encounter order, so the parallel stream must also yield every element in
		// index order.
		assertEquals(expected, vec.stream().parallel().toList());
	}
}
