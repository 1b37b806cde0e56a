package ws.e2m.main.screens.fragments;

/**
 * The social wall's posts that carry the HASHTAG argument (a tag tapped in a post).
 */
public class ForumTagSearch_Fragment extends SocialWall_Fragment {
}
