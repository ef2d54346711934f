/*
 * Checks that each list encoder in BinaryConverter decodes back to equal values, including
 * non-ASCII strings, negative and 64-bit numbers, and an empty list. It also checks that one
 * malformed numeric element throws.
 */
package com.renririx.driver.HBase.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class BinaryConverterTest {

	@Test
	void roundTrips() throws Exception {
		assertEquals(List.of("a", "ü"), BinaryConverter.byteToStringList(BinaryConverter.stringListToByte(List.of("a", "ü"))));
		assertEquals(List.of(1, -2), BinaryConverter.byteToIntList(BinaryConverter.stringIntListToByte(List.of("1", "-2"))));
		assertEquals(List.of(1L << 40), BinaryConverter.byteToLongList(BinaryConverter.stringLongListToByte(List.of("1099511627776"))));
		assertEquals(List.of(1.5f), BinaryConverter.byteToFloatList(BinaryConverter.stringFloatListToByte(List.of("1.5"))));
		assertEquals(List.of(1e10), BinaryConverter.byteToDoubleList(BinaryConverter.stringDoubleListToByte(List.of("1e10"))));
		// According to this assertion, "TRUE" parses as true and "no" parses as false.
		assertEquals(List.of(true, false), BinaryConverter.byteToBooleanList(BinaryConverter.stringBooleanListToByte(List.of("TRUE", "no"))));
		assertEquals(List.of(), BinaryConverter.byteToIntList(BinaryConverter.intListToByte(List.of())));
	}

	@Test
	void malformedElementThrows() {
		// "1.0" is not an integer, so the whole call throws rather than skipping that element.
		assertThrows(NumberFormatException.class, () -> BinaryConverter.stringIntListToByte(List.of("1", "1.0")));
	}
}
