/*
 * Checks that Parser.parse turns JSON in a StringBuilder into plain Kotlin values: objects become
 * Maps, arrays become Lists, and escapes, null, booleans, negative decimals and empty arrays come
 * through. It also checks that malformed input throws KlaxonException, and that the message says
 * what was expected.
 */
package com.beust.klaxon

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ParserTest {

    @Test
    fun parsesNestedDocument() {
        val result = Parser().parse(StringBuilder("""{"a":[1,2,{"b":null}],"c":"x\"y","d":{"e":true,"f":-2.5,"g":[]},"h":false}"""))
        assertEquals(
            mapOf("a" to listOf(1, 2, mapOf("b" to null)), "c" to "x\"y", "d" to mapOf("e" to true, "f" to -2.5, "g" to listOf<Any?>()), "h" to false),
            result
        )
        // A top-level array and a bare number parse too, not only objects.
        assertEquals(listOf(listOf(1), "z"), Parser().parse(StringBuilder("""[[1],"z"]""")))
        // Equal to the Int 42, so whole numbers come back as Int, not Long or Double.
        assertEquals(42, Parser().parse(StringBuilder("42")))
    }

    @Test
    fun malformedInputNamesWhatWasExpected() {
        // An object left open at the end of input names the token it wanted, RIGHT_BRACE.
        val unclosed = assertThrows(KlaxonException::class.java) { Parser().parse(StringBuilder("""{"a":1""")) }
        assertTrue(unclosed.message, unclosed.message!!.contains("expected") && unclosed.message!!.contains("RIGHT_BRACE"))
        // A number where a key belongs is rejected with its own message.
        val badKey = assertThrows(KlaxonException::class.java) { Parser().parse(StringBuilder("""{1:2}""")) }
        assertTrue(badKey.message, badKey.message!!.contains("expected a string key"))
        // A trailing comma before the extra bracket only has to throw. No message is checked.
        assertThrows(KlaxonException::class.java) { Parser().parse(StringBuilder("[1,]]")) }
    }
}
