/*
 * A growable vector stores ints, longs or doubles as a single long array, converting each element
 * on the way in and out through a pair of functions chosen by the factory method. The get,
 * iterator, toString and spliterator methods all decode stored longs with the same function, and
 * add encodes with its inverse. Iteration supports addAll and map, while the spliterator backs
 * stream and lets parallel streams split the range.
 */
package fr.uge.numeric;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class NumericVec<E> implements Iterable<E> {
	/**
	 * The slots before size hold elements, and length mirrors the array's capacity.
	 */
	private long[] array;
	private int size;
	private int length;
	
	private final Function<Long, E> from;
	private final Function<E, Long> into;
	
	private NumericVec(long[] values, Function<E, Long> into, Function<Long, E> from) {
		this.from = from;
		this.into = into;
		
		//special case : values = {}
		if (values.length == 0) {
			this.array = new long[0];
			this.size = 0;
			this.length = 0;
			return;
		}
		
		// The capacity is at least 16, so three values give an array of 16 with size 3.
		this.array = Arrays.copyOf(values, Math.max(values.length, 16));
		this.size = values.length;
		this.length = this.array.length;
	}

	public static NumericVec<Integer> ints(int... values) {
		Function<Integer, Long> into = i -> {
			return (long) i; 
		};
		Function<Long, Integer> from = i -> {
			return i.intValue();
		};
		return new NumericVec<>(Arrays.stream(values).mapToLong(i -> i).toArray(), into, from);
	}
	
	public static NumericVec<Long> longs(long... values) {
		Function<Long, Long> identity = i -> i;
		return new NumericVec<>(values, identity, identity);
	}
	
	public static NumericVec<Double> doubles(double... values) {
		// Doubles are kept as their raw bit pattern, so converting back returns the exact same
		// value.
		Function<Double, Long> into = Double::doubleToLongBits;
		Function<Long, Double> from = Double::longBitsToDouble;
		return new NumericVec<>(Arrays.stream(values).mapToLong(Double::doubleToLongBits).toArray(), into, from);
	}
	
	public void add(E value) {
		if (size == length) {
			grow();
		}
		array[size] = into.apply(value);
		size++;
	}
	
	public int size() {
		return size;
	}
	
	public E get(int index) {
		Objects.checkIndex(index, size);
		return from.apply(array[index]);
	}
	
	private void grow() {
		// An empty vector starts with capacity 0, so its first add allocates 16 slots; after that
		// the capacity doubles, from 16 to 32.
		if (length == 0) {
			length += 16;
			array = new long[length];
			return;
		}
		length = length * 2;
		var tmp = new long[length];
		System.arraycopy(array, 0, tmp, 0, size);
		array = tmp;
	}
	
	@Override
	public String toString() {
		return "[" + Arrays.stream(array, 0, size).mapToObj(s -> String.valueOf(from.apply(s))).collect(Collectors.joining(", ")) + "]";
	}
	
	@Override
	public Iterator<E> iterator() {
		return new Iterator<>() {
			private int pointer = -1;
			// The size is captured when the iterator is created, so elements added during the loop
			// are not visited.
			private final int size = NumericVec.this.size;
			
			@Override
			public boolean hasNext() {
				// The pointer is the index of the last returned element, which is why it starts at
				// -1.
				return pointer < size - 1;
			}

			@Override
			public E next() {
				if (hasNext()) {
					return from.apply(array[++pointer]);
				}
				throw new NoSuchElementException("Out of bound of index " + pointer + " of " + size);
			}
		};
	}

	public void addAll(NumericVec<E> other) {
		for (var el: other) {
			add(el);
		}
	}
	
	/**
	 * The factory supplies the target vector and so fixes its encoding, for example () ->
	 * NumericVec.doubles().
	 */
	public <T> NumericVec<T> map(Function<? super E, T> function, Supplier<? extends NumericVec<T>> factory) {
		Objects.requireNonNull(function);
		Objects.requireNonNull(factory);
		var res = factory.get();
		for (var e : this) {
			res.add(function.apply(e));
		}
		return res;
	}
	
	public static <T> Collector<T, NumericVec<T>, NumericVec<T>> toNumericVec(Supplier<NumericVec<T>> factory) {
		// The combiner appends the second partial vector to the first, which keeps encounter order
		// when the stream runs in parallel.
		return Collector.of(factory, NumericVec::add, (a1, a2)  -> {
			a1.addAll(a2);
			return a1;
		});
	}
	
	private Spliterator<E> build(int start, int end) {
		return new Spliterator<>() {
			private int index = start;
			
			@Override
			public boolean tryAdvance(Consumer<? super E> action) {
				Objects.requireNonNull(action);
				if (index < end) {
					action.accept(NumericVec.this.from.apply(array[index++]));
					return true;
				}
				return false;
			}
	
			@Override
			public Spliterator<E> trySplit() {
				// A range under 1024 elements is not split. For index 0 and end 4096, the prefix
				// [0, 2048) is returned and this spliterator keeps [2048, 4096).
				if (end - index < 1024) {
					return null;
				}
				int middle = (index + end) >>>1;
				var split = build(index, middle);
				index = middle;
				return split;
			}
	
			@Override
			public long estimateSize() {
				return end - index;
			}
	
			@Override
			public int characteristics() {
				return ORDERED | IMMUTABLE | SIZED | SUBSIZED;
			}
		};
	}
	
	@Override
	public Spliterator<E> spliterator() {
		return build(0, size);
	}
	
	public Stream<E> stream() {
		return StreamSupport.stream(spliterator(), false);
	}
}
