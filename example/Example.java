/*
 * Builds an int vector, appends to it and prints it, then prints a long vector, maps the ints into
 * a double vector, and collects squares from a parallel stream. It finishes by summing those
 * squares through the vector's stream.
 */
package example;

import fr.uge.numeric.NumericVec;
import java.util.stream.IntStream;

/**
 * The library's one example: run with mvn -q compile && java -cp target/classes example/Example.java
 */
public class Example {
	public static void main(String[] args) {
		var ints = NumericVec.ints(1, 2, 3);
		ints.add(4);
		ints.addAll(NumericVec.ints(5, 6));
		// After the appends the vector holds [1, 2, 3, 4, 5, 6], so size is 6 and get(3) is 4.
		System.out.println("ints: " + ints + ", size " + ints.size() + ", get(3) " + ints.get(3));

		var longs = NumericVec.longs(Long.MAX_VALUE, -1L);
		System.out.println("longs: " + longs);

		// Each int is halved into a double vector, giving 0.5 through 3.0.
		var halves = ints.map(i -> i / 2.0, NumericVec::doubles);
		System.out.println("ints mapped to doubles: " + halves);

		var squares = IntStream.range(0, 10).map(i -> i * i).boxed().parallel()
				.collect(NumericVec.toNumericVec(NumericVec::ints));
		System.out.println("collected squares: " + squares);
		// The squares of 0 to 9 sum to 285.
		System.out.println("sum of squares, streamed: " + squares.stream().mapToInt(i -> i).sum());
	}
}
