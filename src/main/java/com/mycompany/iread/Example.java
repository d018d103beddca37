/*
 * Boots the Spring context from applicationContext.xml and fills an Article from five command-line
 * arguments. It saves the article through ArticleService, then uses the returned id for both the
 * article lookup and the circle lookup.
 */
package com.mycompany.iread;

import com.mycompany.iread.entity.Article;
import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.service.ArticleService;
import com.mycompany.iread.service.CircleService;

import java.util.Arrays;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Publishes an article and prints it read back with its circles.
 * Arguments: author title body tags circleIds (tags joined with "，", circle ids with ",").
 */
public class Example {

    public static void main(String[] args) {
        // Try-with-resources closes the context and its beans, even when a lookup or the insert
        // throws.
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml")) {
            ArticleService articleService = context.getBean(ArticleService.class);
            CircleService circleService = context.getBean(CircleService.class);
            Article article = new Article();
            // Fewer than five arguments throws ArrayIndexOutOfBoundsException before any bean is
            // used.
            article.setAuthor(args[0]);
            article.setTitle(args[1]);
            article.setBody(args[2]);
            article.setTag(args[3]);
            article.setTagScore(0L);
            // Each comma-separated part becomes a Long, so "3,7" gives [3, 7]. A non-numeric part
            // throws NumberFormatException before anything is inserted.
            article.setCircleList(Arrays.stream(args[4].split(",")).map(Long::valueOf).toArray(Long[]::new));
            long id = articleService.insertArticle(article);
            System.out.println(articleService.queryArticle(id));
            for (Circle circle : circleService.queryCirclesByArticle(id)) {
                System.out.println("  in circle " + circle.getId() + " " + circle.getTitle());
            }
        }
    }
}
