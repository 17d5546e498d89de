// Stand-in for the Klaxon internals that src/main/java/com/beust/klaxon/Parser.kt drives (the
// registry serves only Klaxon 5.x, whose parser is built differently): a JSON lexer, the parser's
// world, the state machine and the transitions Parser.kt names. Objects come out as
// LinkedHashMap<String, Any?>, arrays as ArrayList<Any?>, numbers as Int, Long or Double.
package com.beust.klaxon

import java.io.Reader

/**
 * Turns JSON text into nested maps and lists: Lexer.nextToken reads one token at a time, and
 * StateMachine.next looks up the processor registered with put for the pair of the world's status
 * and the token's type, throwing a KlaxonException that lists the token types registered for that
 * status when there is none. The processors share one World, whose values stack holds the open
 * containers with any pending object key on top of its map, while returnTo holds the status to
 * resume once each container closes. When close empties values, the finished container becomes
 * result and the status IN_FINISHED_VALUE.
 */
class KlaxonException(message: String) : RuntimeException(message)

enum class Status { INIT, IN_FINISHED_VALUE, IN_OBJECT, IN_ARRAY, PASSED_PAIR_KEY, EOF }

enum class Type { VALUE, LEFT_BRACE, RIGHT_BRACE, LEFT_BRACKET, RIGHT_BRACKET, COMMA, COLON, EOF }

class Token(val tokenType: Type, val value: Any? = null) {
    override fun toString() = if (tokenType == Type.VALUE) "$tokenType($value)" else tokenType.toString()
}

class Lexer(private val reader: Reader) {
    private var peeked = -2

    private fun peek(): Int {
        if (peeked == -2) peeked = reader.read()
        return peeked
    }

    private fun read(): Int = peek().also { peeked = -2 }

    fun nextToken(): Token {
        while (peek() != -1 && Character.isWhitespace(peek())) read()
        val c = read()
        return when {
            c == -1 -> Token(Type.EOF)
            c == '{'.code -> Token(Type.LEFT_BRACE)
            c == '}'.code -> Token(Type.RIGHT_BRACE)
            c == '['.code -> Token(Type.LEFT_BRACKET)
            c == ']'.code -> Token(Type.RIGHT_BRACKET)
            c == ','.code -> Token(Type.COMMA)
            c == ':'.code -> Token(Type.COLON)
            c == '"'.code -> Token(Type.VALUE, string())
            c == '-'.code || c in '0'.code..'9'.code -> Token(Type.VALUE, number(c.toChar()))
            Character.isLetter(c) -> Token(Type.VALUE, literal(c.toChar()))
            else -> throw KlaxonException("Unexpected character '${c.toChar()}': expected a JSON value or punctuation")
        }
    }

    private fun string(): String {
        val sb = StringBuilder()
        while (true) {
            val c = read()
            when (c) {
                -1 -> throw KlaxonException("Unterminated string: expected '\"'")
                '"'.code -> return sb.toString()
                '\\'.code -> when (val e = read()) {
                    'n'.code -> sb.append('\n')
                    't'.code -> sb.append('\t')
                    'r'.code -> sb.append('\r')
                    'b'.code -> sb.append('\b')
                    'f'.code -> sb.append('\u000c')
                    'u'.code -> sb.append(String(CharArray(4) { read().toChar() }).toInt(16).toChar())
                    -1 -> throw KlaxonException("Unterminated escape: expected a character")
                    else -> sb.append(e.toChar())
                }
                else -> sb.append(c.toChar())
            }
        }
    }

    private fun number(first: Char): Number {
        val sb = StringBuilder().append(first)
        while (peek() != -1 && (peek().toChar().isDigit() || peek().toChar() in ".eE+-")) sb.append(read().toChar())
        val text = sb.toString()
        return text.toIntOrNull() ?: text.toLongOrNull() ?: text.toDoubleOrNull()
            ?: throw KlaxonException("Malformed number '$text': expected digits")
    }

    private fun literal(first: Char): Any? {
        val sb = StringBuilder().append(first)
        while (peek() != -1 && Character.isLetter(peek())) sb.append(read().toChar())
        return when (val word = sb.toString()) {
            "true" -> true
            "false" -> false
            "null" -> null
            else -> throw KlaxonException("Unexpected word '$word': expected true, false or null")
        }
    }
}

/** The parser's state: its status, the containers and keys being built, and the finished value. */
class World(var status: Status) {
    internal val values = ArrayDeque<Any?>()
    internal val returnTo = ArrayDeque<Status>()
    var result: Any? = null
}

class StateMachine {
    private val transitions = HashMap<Pair<Status, Type>, (World, Token) -> World>()

    fun put(status: Status, type: Type, processor: (World, Token) -> World) {
        transitions[status to type] = processor
    }

    fun next(world: World, token: Token): World {
        val processor = transitions[world.status to token.tokenType]
        if (processor == null) {
            val expected = transitions.keys.filter { it.first == world.status }.map { it.second }
            throw KlaxonException("Unexpected $token in ${world.status}: expected ${expected.joinToString(" or ")}")
        }
        return processor(world, token)
    }
}

private fun open(world: World, container: Any, status: Status): World {
    world.returnTo.addLast(world.status)
    world.values.addLast(container)
    world.status = status
    return world
}

private fun openIn(world: World, container: Any, status: Status, returnTo: Status): World {
    world.status = returnTo
    return open(world, container, status)
}

private fun close(world: World): World {
    val done = world.values.removeLast()
    world.status = world.returnTo.removeLast()
    if (world.values.isEmpty()) {
        world.result = done
        world.status = Status.IN_FINISHED_VALUE
    }
    return world
}

@Suppress("UNCHECKED_CAST")
private fun putPair(world: World, value: Any?) {
    val key = world.values.removeLast() as String
    (world.values.last() as MutableMap<String, Any?>)[key] = value
}

@Suppress("UNCHECKED_CAST")
private fun addItem(world: World, value: Any?) {
    (world.values.last() as MutableList<Any?>).add(value)
}

val initValue = { w: World, t: Token -> w.result = t.value; w.status = Status.IN_FINISHED_VALUE; w }
val initLeftBrace = { w: World, _: Token -> open(w, LinkedHashMap<String, Any?>(), Status.IN_OBJECT) }
val initLeftBracket = { w: World, _: Token -> open(w, ArrayList<Any?>(), Status.IN_ARRAY) }
val finishedValueEof = { w: World, _: Token -> w.status = Status.EOF; w }

val objectComma = { w: World, _: Token -> w }
val objectValue = { w: World, t: Token ->
    val key = t.value as? String ?: throw KlaxonException("Unexpected ${t.value}: expected a string key")
    w.values.addLast(key)
    w.status = Status.PASSED_PAIR_KEY
    w
}
val objectRightBrace = { w: World, _: Token -> close(w) }

val keyColon = { w: World, _: Token -> w }
val keyValue = { w: World, t: Token -> putPair(w, t.value); w.status = Status.IN_OBJECT; w }
val keyLeftBracket = { w: World, _: Token ->
    val list = ArrayList<Any?>()
    putPair(w, list)
    openIn(w, list, Status.IN_ARRAY, Status.IN_OBJECT)
}
val keyLeftBrace = { w: World, _: Token ->
    val map = LinkedHashMap<String, Any?>()
    putPair(w, map)
    openIn(w, map, Status.IN_OBJECT, Status.IN_OBJECT)
}

val arrayComma = { w: World, _: Token -> w }
val arrayValue = { w: World, t: Token -> addItem(w, t.value); w }
val arrayRightBracket = { w: World, _: Token -> close(w) }
val arrayLeftBrace = { w: World, _: Token ->
    val map = LinkedHashMap<String, Any?>()
    addItem(w, map)
    open(w, map, Status.IN_OBJECT)
}
val arrayLeftBracket = { w: World, _: Token ->
    val list = ArrayList<Any?>()
    addItem(w, list)
    open(w, list, Status.IN_ARRAY)
}
