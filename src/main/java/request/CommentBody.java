package request;

/**
 * The JSON body of a new issue comment.
 */
public final class CommentBody {
    public final String body;

    public CommentBody(String body) {
        this.body = body;
    }
}
