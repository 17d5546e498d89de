/*
 * Parses JSON-style text from a string builder, a file, a byte stream or a reader into a single
 * value. Each overload funnels into parse(Reader), which pairs a Lexer with a StateMachine. The
 * Lexer turns characters into tokens, and each token moves the World to its next state. The value
 * left in World.result after EOF is returned.
 */
package com.beust.klaxon

import com.beust.klaxon.Status.INIT
import com.beust.klaxon.Status.IN_ARRAY
import com.beust.klaxon.Status.IN_FINISHED_VALUE
import com.beust.klaxon.Status.IN_OBJECT
import com.beust.klaxon.Status.PASSED_PAIR_KEY
import com.beust.klaxon.Type.COLON
import com.beust.klaxon.Type.COMMA
import com.beust.klaxon.Type.EOF
import com.beust.klaxon.Type.LEFT_BRACE
import com.beust.klaxon.Type.LEFT_BRACKET
import com.beust.klaxon.Type.RIGHT_BRACE
import com.beust.klaxon.Type.RIGHT_BRACKET
import com.beust.klaxon.Type.VALUE
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringReader
import java.nio.charset.Charset

class Parser {
    var verbose = false
        private set

    /**
     * Prints with a fixed prefix, and only while verbose is true. Because the setter is private,
     * only code in this class can turn output on.
     */
    fun log(s: String) {
        if (verbose) {
            println("[Parser2] $s")
        }
    }

    /**
     * The builder is copied to a String first, and `use` closes the StringReader whether parsing
     * returns or throws.
     */
    fun parse(rawValue: StringBuilder): Any? = StringReader(rawValue.toString()).use { parse(it) }

    @Suppress("RedundantLambdaArrow")
    fun parse(fileName: String): Any?
            = File(fileName).inputStream().use { parse(it) }

    /**
     * The InputStreamReader made here is not closed by this method, so closing the stream stays
     * with the caller.
     */
    fun parse(inputStream: InputStream, charset: Charset = Charsets.UTF_8): Any?  =
            parse(InputStreamReader(inputStream, charset))

    fun parse(reader: Reader): Any? {
        // Each put keys a handler by the current status and the incoming token type. Any pair not
        // listed here has no handler registered.
        val machine = StateMachine().apply {
            put(INIT, VALUE, initValue)
            put(INIT, LEFT_BRACE, initLeftBrace)
            put(INIT, LEFT_BRACKET, initLeftBracket)

            put(IN_FINISHED_VALUE, EOF, finishedValueEof)

            put(IN_OBJECT, COMMA, objectComma)
            put(IN_OBJECT, VALUE, objectValue)
            put(IN_OBJECT, RIGHT_BRACE, objectRightBrace)

            put(PASSED_PAIR_KEY, COLON, keyColon)
            put(PASSED_PAIR_KEY, VALUE, keyValue)
            put(PASSED_PAIR_KEY, LEFT_BRACKET, keyLeftBracket)
            put(PASSED_PAIR_KEY, LEFT_BRACE, keyLeftBrace)

            put(IN_ARRAY, COMMA, arrayComma)
            put(IN_ARRAY, VALUE, arrayValue)
            put(IN_ARRAY, RIGHT_BRACKET, arrayRightBracket)
            put(IN_ARRAY, LEFT_BRACE, arrayLeftBrace)
            put(IN_ARRAY, LEFT_BRACKET, arrayLeftBracket)
        }

        val lexer = Lexer(reader)
        var world = World(INIT)
        // do-while passes the EOF token itself to the machine, so the IN_FINISHED_VALUE/EOF
        // handler runs before the loop stops.
        do {
            val token = lexer.nextToken()
            log("Token: $token")
            world = machine.next(world, token)
        } while (token.tokenType != EOF)
        return world.result
    }
}
