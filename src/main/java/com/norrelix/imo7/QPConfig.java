package com.norrelix.imo7;

/**
 * The papers that ExamList shows. resQP and resQP_CHAP hold raw resource names; the rows of
 * exam_list and chapter_quiz carry the same titles. A "-Pro" title is for premium users only.
 */
public class QPConfig {
    public static String[] QTitle = {"Exam 1: Numbers and fractions", "Exam 2: Geometry and measures",
                                     "Exam 3: Olympiad mix -Pro"};
    public static String[] resQP = {"qp1", "qp2", "qp3"};
    public static int QP_COUNT = QTitle.length;

    public static String[] QTitle_CHAP = {"Chapter 1: Integers", "Chapter 2: Ratio and percentage",
                                          "Chapter 3: Algebra -Pro"};
    public static String[] resQP_CHAP = {"ch1", "ch2", "ch3"};
    public static int QP_COUNT_CHAP = QTitle_CHAP.length;
}
