// Starts the stand-ins for the game's REST server (GameServer) and Faye server (FayeServer) and
// prints the -D settings that point the app's hosts at them.
package standin;

public class StandIns {
    /** Optional args: the REST port and the Faye port; 0 or none takes free ports. */
    public static void main(String[] args) throws Exception {
        GameServer game = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        FayeServer faye = new FayeServer(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        game.start();
        faye.start();
        for (String host : new String[] {"trivia-api.example", "company.example", "apps.studio.example", "play.google.com"})
            System.out.println("-Dsgquiz.host." + host + "=http://127.0.0.1:" + game.getPort());
        System.out.println("-Dsgquiz.host.quiz.example=http://127.0.0.1:" + faye.getPort());
    }
}
