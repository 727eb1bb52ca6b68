/*
 * Part of the stand-in for the app's backend (see ReplacementServer): one endpoint's handler.
 * It returns the payload (a JsonElement, put into the reply envelope), or a Body sent as it is,
 * or throws Fail for a result:false reply.
 */
package server;

interface Route {
	Object handle(Call c) throws Exception;
}
